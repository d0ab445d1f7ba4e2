/*
 * Keeps files as blobs in one Swift container through jclouds, turning each path into a blob name
 * by dropping its first character. init must run first, because it sets the blob store and
 * container that every other method uses. create buffers writes in memory and uploads them only on
 * close. list works out the immediate children of a directory from a recursive prefix listing.
 */
package storm;

import java.io.*;
import java.util.*;

import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.*;
import static org.jclouds.blobstore.options.ListContainerOptions.Builder.prefix;

/** Keeps Nimbus's files in a Swift container, named by path less the leading slash. */
public class SwiftNimbusStorage {

    private BlobStore blobStore;
    private String container;

    public void init(Map<String, ?> conf) {
        blobStore = ContextBuilder.newBuilder("openstack-swift").endpoint((String) conf.get("nimbus.storage.swift.auth"))
                .credentials((String) conf.get("nimbus.storage.swift.identity"), (String) conf.get("nimbus.storage.swift.password"))
                .buildView(BlobStoreContext.class).getBlobStore();
        container = (String) conf.get("nimbus.storage.swift.container");
        // A null location asks for the provider's default location for the container.
        blobStore.createContainerInLocation(null, container);
    }

    public OutputStream create(String path) {
        return new ByteArrayOutputStream() {
            @Override
            public void close() {
                // Nothing reaches Swift until close, so a stream that is never closed stores
                // nothing.
                blobStore.putBlob(container, blobStore.blobBuilder(path.substring(1)).payload(toByteArray()).build());
            }
        };
    }

    public List<String> list(String dir) {
        // "/stormdist" gives the prefix "stormdist/", while "/" gives an empty prefix that covers
        // the whole container.
        String under = dir.equals("/") ? "" : dir.substring(1) + "/";
        return blobStore.list(container, prefix(under).recursive()).stream()
                .map(object -> object.getName().substring(under.length()).split("/")[0]).distinct().sorted().toList();
    }

    public InputStream open(String path) throws IOException {
        return blobStore.getBlob(container, path.substring(1)).getPayload().openStream();
    }

    public void delete(String path) {
        blobStore.removeBlob(container, path.substring(1));
    }
}
