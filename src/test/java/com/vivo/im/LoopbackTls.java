/*
 * Builds a fresh three-level EC certificate chain on each call and returns a TLS 1.2 server
 * context that presents the leaf with its chain. The root is also written to a temporary PKCS12
 * file, and the JVM-wide trust-store properties are pointed at that file. serverContext drives the
 * whole sequence, and sign assembles each certificate by hand from a TBS structure plus an ECDSA
 * signature over it. The JVM's default SSL context reads those properties when it is first built,
 * so this call has to come before any client code creates it. A later call points the properties
 * at a new file with a new root.
 */
package com.vivo.im;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * A root, an intermediate and a server certificate made for this run (the SDK's strict check wants
 * a chain of three whose leaf is named im-access.imservice.example). The root goes into a trust
 * store that the JVM's default trust manager reads through javax.net.ssl.trustStore.
 */
public final class LoopbackTls {
    /**
     * One password serves the trust-store file, the private-key entry and the key manager; the
     * three uses have to match, or loading the key fails.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();

    private LoopbackTls() {
    }

    /** Returns the server's SSLContext after making the run trust its root. */
    public static SSLContext serverContext() throws Exception {
        // Uses 256-bit EC keys, which fit the SHA256withECDSA signatures made in sign; the same
        // generator yields all three independent pairs.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair rootKeys = generator.generateKeyPair();
        KeyPair midKeys = generator.generateKeyPair();
        KeyPair leafKeys = generator.generateKeyPair();
        // The root is self-signed: its subject equals its issuer and it is signed with its own
        // key. The ca flag is true for the root and the intermediate so a verifier accepts them as
        // issuers, and false for the leaf.
        X509Certificate root = sign("CN=IM Test Root", "CN=IM Test Root", rootKeys, rootKeys.getPrivate(), true);
        X509Certificate mid = sign("CN=IM Test CA", "CN=IM Test Root", midKeys, rootKeys.getPrivate(), true);
        // The leaf carries the host name the client checks and is signed by the intermediate's
        // key, not the root's.
        X509Certificate leaf = sign("CN=im-access.imservice.example", "CN=IM Test CA", leafKeys, midKeys.getPrivate(), false);

        KeyStore trust = KeyStore.getInstance("PKCS12");
        // Loading with nulls initialises an empty in-memory store; entries cannot be added to a
        // KeyStore that was never loaded.
        trust.load(null, null);
        trust.setCertificateEntry("root", root);
        File file = File.createTempFile("im-trust", ".p12");
        // The file lasts until the JVM exits, which is as long as the trust-store property can
        // still point at it.
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));

        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        // The chain goes leaf first, then intermediate, then root, the order in which the server
        // sends it during the handshake.
        keys.setKeyEntry("server", leafKeys.getPrivate(), PASSWORD, new Certificate[]{leaf, mid, root});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        // Null trust managers give the provider's defaults, and null randomness gives the default
        // SecureRandom; the server only presents keys here.
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static X509Certificate sign(String subject, String issuer, KeyPair subjectKeys, PrivateKey issuerKey,
                                        boolean ca) throws Exception {
        long now = System.currentTimeMillis();
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        // Serial = current millis + subject hash, so the three certificates made in the same
        // millisecond still differ unless their hashes collide; a negative hash only lowers the
        // still-positive value.
        tbs.setSerialNumber(new ASN1Integer(BigInteger.valueOf(now).add(BigInteger.valueOf(subject.hashCode()))));
        tbs.setSubject(new X500Name(subject));
        tbs.setIssuer(new X500Name(issuer));
        // Validity starts one hour back to tolerate clock skew and ends one day ahead: for now = T
        // it runs from T − 3,600,000 ms to T + 86,400,000 ms.
        tbs.setStartDate(new Time(new Date(now - 3_600_000L)));
        tbs.setEndDate(new Time(new Date(now + 86_400_000L)));
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(subjectKeys.getPublic().getEncoded()));
        // The same AlgorithmIdentifier goes into the TBS body and the outer certificate, because
        // X.509 requires the two to match.
        tbs.setSignature(algorithm);
        ExtensionsGenerator extensions = new ExtensionsGenerator();
        // Basic constraints are marked critical, so a verifier that cannot process them must
        // reject the certificate.
        extensions.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        tbs.setExtensions(extensions.generate());
        TBSCertificate body = tbs.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(issuerKey);
        signature.update(body.getEncoded("DER"));
        // The certificate is the DER SEQUENCE of TBS body, algorithm and signature bit string, in
        // that order.
        ASN1EncodableVector certificate = new ASN1EncodableVector();
        certificate.add(body);
        certificate.add(algorithm);
        certificate.add(new DERBitString(signature.sign()));
        // Parsing through CertificateFactory turns the bytes into a JDK X509Certificate that
        // KeyStore entries accept.
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(new DERSequence(certificate).getEncoded("DER")));
    }
}
