// Stand-in for the public file-listing service that the update check asks for the plug-in's
// released files. Run with a port and a folder: each request is answered with one line of JSON,
// an array with one object a file in that folder, whose "name" is the file's name, oldest first.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class FileListing {
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            File[] files = folder.listFiles(File::isFile);
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            JSONArray array = new JSONArray();
            for (File file : files) {
                JSONObject object = new JSONObject();
                object.put("name", file.getName());
                array.add(object);
            }
            byte[] body = (array.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
