/*
 * Runs a manual round trip against SwiftNimbusStorage: it configures Swift auth, identity,
 * password and container, writes three small topology files under one path, lists several
 * prefixes, reads each file's first line back, deletes the files and lists again. Results go to
 * standard output, and any failure ends main with an exception.
 */
import backtype.storm.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import storm.SwiftNimbusStorage;

public class Test {

    public static void main(String[] args) throws Exception {

        Config config = new Config();
        config.put("nimbus.storage.swift.auth", "http://swift-auth.example:5000/v2.0/");
        config.put("nimbus.storage.swift.identity", "demo:admin");
        config.put("nimbus.storage.swift.password", "<SWIFT_PASSWORD>");
        config.put("nimbus.storage.swift.container", "storm-ha");

        // Set up the storage with init before calling create, list, open or delete; init receives
        // the whole config built above.
        SwiftNimbusStorage storage = new SwiftNimbusStorage();
        storage.init(config);

        // PrintWriter buffers its text, so close is what flushes the line into the stream returned
        // by create and then closes that stream.
        PrintWriter out = new PrintWriter(storage.create("/stormdist/test-tplg-1-1273812738/stormconf.ser"));
        out.println("some conf");
        out.close();
        
        out = new PrintWriter(storage.create("/stormdist/test-tplg-1-1273812738/stormcode.ser"));
        out.println("some code");
        out.close();
        
        out = new PrintWriter(storage.create("/stormdist/test-tplg-1-1273812738/stormjar.jar"));
        out.println("some jar");
        out.close();
        
        System.out.println("PUT success");
        
        // Nothing is written under '/asd', so this listing shows what list returns for a path with
        // no stored files.
        System.out.println("List '/asd':\n" + storage.list("/asd"));
        System.out.println("List '/':\n" + storage.list("/"));
        System.out.println("List '/stormdist':\n" + storage.list("/stormdist"));
        System.out.println("List '/stormdist/test-tplg-1-1273812738':\n" + storage.list("/stormdist/test-tplg-1-1273812738"));

        BufferedReader in = new BufferedReader(new InputStreamReader(storage.open("/stormdist/test-tplg-1-1273812738/stormconf.ser")));
        // readLine returns the one line written by println, without its line terminator.
        System.out.println("READ conf: " + in.readLine());
        in.close();
        
        in = new BufferedReader(new InputStreamReader(storage.open("/stormdist/test-tplg-1-1273812738/stormcode.ser")));
        System.out.println("READ code: " + in.readLine());
        in.close();

        in = new BufferedReader(new InputStreamReader(storage.open("/stormdist/test-tplg-1-1273812738/stormjar.jar")));
        System.out.println("READ jar: " + in.readLine());
        in.close();

        storage.delete("/stormdist/test-tplg-1-1273812738/stormjar.jar");
        storage.delete("/stormdist/test-tplg-1-1273812738/stormconf.ser");
        storage.delete("/stormdist/test-tplg-1-1273812738/stormcode.ser");
        System.out.println("DELETE success");
        
        // These four listings repeat the earlier ones, so the output before and after deletion can
        // be compared.
        System.out.println("List '/asd':\n" + storage.list("/asd"));
        System.out.println("List '/':\n" + storage.list("/"));
        System.out.println("List '/stormdist':\n" + storage.list("/stormdist"));
        System.out.println("List '/stormdist/test-tplg-1-1273812738':\n" + storage.list("/stormdist/test-tplg-1-1273812738"));
    }
    
}
