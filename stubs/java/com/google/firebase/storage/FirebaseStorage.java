// Stand-in for the Firebase Storage client, which no registry here serves:
// files are kept in a local folder instead of a cloud bucket. The folder is the
// system property "storage.dir" if set, else <java.io.tmpdir>/storage.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    // Read each time, so a test may set "storage.dir" at any point.
    static File rootDir() {
        String dir = System.getProperty("storage.dir");
        if (dir != null) {
            return new File(dir);
        }
        return new File(System.getProperty("java.io.tmpdir"), "storage");
    }
}
