/*
 * Holder that pairs an initialization vector with its ciphertext, keeping the array references it
 * is given.
 */
package app.crypto;

public final class ByteArrayPair {

    public final byte[] iv;

    public final byte[] cyphertext;

    public ByteArrayPair(byte[] iv, byte[] cyphertext) {
        this.iv = iv;
        this.cyphertext = cyphertext;
    }

}
