/*
 * Runs the storage against a live service: one test captures everything Test.main prints and
 * compares it with the full expected transcript, and the other expects init to fail on a bad
 * password.
 */
import static org.junit.Assert.assertEquals;

import java.io.*;
import java.util.Map;

import org.jclouds.rest.AuthorizationException;

import storm.SwiftNimbusStorage;

/** Needs the stand-in in stubs/ running. */
public class SwiftNimbusStorageTest {

    @org.junit.Test
    public void roundTripPrintsEachStep() throws Exception {
        var printed = new ByteArrayOutputStream();
        // Redirects standard output so that every line printed by Test.main lands in printed.
        System.setOut(new PrintStream(printed));
        Test.main(null);
        // The same four listings are filled twice, first with what follows the upload and then
        // with "[]" each, so every directory must be empty after the delete.
        String lists = "List '/asd':\n%s\nList '/':\n%s\nList '/stormdist':\n%s\nList '/stormdist/test-tplg-1-1273812738':\n%s\n";
        assertEquals("PUT success\n" + String.format(lists, "[]", "[stormdist]", "[test-tplg-1-1273812738]",
                "[stormcode.ser, stormconf.ser, stormjar.jar]") + "READ conf: some conf\nREAD code: some code\nREAD jar: some jar\n"
                + "DELETE success\n" + lists.replace("%s", "[]"), printed.toString());
    }

    @org.junit.Test(expected = AuthorizationException.class)
    public void wrongPasswordFailsInit() {
        // No container key is given, so the test passes only if init throws the expected
        // AuthorizationException.
        new SwiftNimbusStorage().init(Map.of("nimbus.storage.swift.auth", "http://swift-auth.example:5000/v2.0/",
                "nimbus.storage.swift.identity", "demo:admin", "nimbus.storage.swift.password", "wrong"));
    }
}
