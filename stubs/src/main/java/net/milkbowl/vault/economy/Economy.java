// Stand-in for Vault's economy service API: looked up only, never registered by the stand-in.
package net.milkbowl.vault.economy;

public interface Economy {
}
