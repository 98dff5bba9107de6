package fleetserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in's own certificate for the hosts that the app's code fixes (https://fleet.example
 * and the like). It is made once with the JDK's keytool: a key store for the server, and beside
 * it the trust store that the JVM running the app names with -Djavax.net.ssl.trustStore. The
 * trust store holds only the certificate, unprotected, so it is read without a password.
 */
final class Tls {

    private static final String PASSWORD = "fleetserver";

    private Tls() {
    }

    /** The server's TLS context; makes both stores first when either is missing. */
    static SSLContext context(File trustStore, List<String> hosts) throws Exception {
        File keyStore = new File(trustStore.getParentFile(), trustStore.getName() + ".server.p12");
        if (!keyStore.isFile() || !trustStore.isFile()) {
            make(keyStore, trustStore, hosts);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void make(File keyStore, File trustStore, List<String> hosts) throws Exception {
        if (trustStore.getParentFile() != null) {
            trustStore.getParentFile().mkdirs();
        }
        keyStore.delete();
        trustStore.delete();
        File pem = new File(trustStore.getParentFile(), trustStore.getName() + ".pem");
        StringBuilder san = new StringBuilder();
        for (String host : hosts) {
            san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
        }
        keytool("-genkeypair", "-alias", "fleetserver", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=" + hosts.get(0), "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "fleetserver", "-keystore", keyStore.getPath(),
                "-storepass", PASSWORD, "-file", pem.getPath());
        keytool("-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
                "-importcert", "-noprompt", "-alias", "fleetserver", "-file", pem.getPath(),
                "-storetype", "PKCS12", "-keystore", trustStore.getPath(), "-storepass", PASSWORD);
        pem.delete();
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool " + args[0] + " failed: " + out);
        }
    }
}
