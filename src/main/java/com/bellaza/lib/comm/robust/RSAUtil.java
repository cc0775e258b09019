/*
 * Loads an RSA public key from PEM-style text and decrypts RSA-encrypted data whose plaintext is
 * Base64 text, either in memory or from file to file. loadPublicKey(InputStream) drops
 * dash-prefixed lines and hands the joined body to loadPublicKey(String), which Base64-decodes it
 * into an X.509 key. For files, rsaDecode runs rsaDecryptWithStream into a temporary file, then
 * base64DecodeWithStream from that file into the target, and then deletes the temporary file. Each
 * method first asks Robust's PatchProxy whether a loaded patch replaces it. If so, it returns the
 * patch's result instead of running its own body.
 */
package com.bellaza.lib.comm.robust;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64InputStream;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    /**
     * Robust assigns this static hook when a patch for this class is loaded, and every method
     * passes it to PatchProxy.isSupport.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This transformation is passed to both KeyFactory and Cipher. It names no mode or padding, so
     * the provider's RSA defaults apply.
     */
    private static String ALGORITHM = "RSA";

    public static RSAPublicKey loadPublicKey(InputStream in) throws Exception {
        if (PatchProxy
                .isSupport(new Object[]{in}, null, changeQuickRedirect, true, 9762, new Class[]{InputStream.class}, RSAPublicKey.class)) {
            return (RSAPublicKey) PatchProxy
                    .accessDispatch(new Object[]{in}, null, changeQuickRedirect, true, 9762, new Class[]{InputStream.class}, RSAPublicKey.class);
        }

        try {
            // This reader uses the platform default charset. A null stream makes this constructor
            // throw NullPointerException, which is caught below.
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String readLine = null;
            StringBuilder sb = new StringBuilder();
            while ((readLine = br.readLine()) != null) {
                // Skips PEM boundary lines such as the BEGIN and END markers, which start with
                // dashes, so only the Base64 body is kept.
                if (readLine.startsWith("-")) {
                    continue;
                } else {
                    sb.append(readLine);
                    // Lines are rejoined with '\r' separators, which Android's Base64 decoder
                    // skips as non-alphabet characters, so the body decodes as one block.
                    sb.append('\r');
                }
            }

            return loadPublicKey(sb.toString());
        } catch (IOException e) {
            throw new Exception("公钥数据流读取错误");
        } catch (NullPointerException e) {
            throw new Exception("公钥输入流为空");
        }
    }

    public static RSAPublicKey loadPublicKey(String publicKeyStr) throws Exception {
        if (PatchProxy.isSupport(new Object[]{publicKeyStr}, null, changeQuickRedirect, true, 9763, new Class[]{String.class}, RSAPublicKey.class)) {
            return (RSAPublicKey) PatchProxy
                    .accessDispatch(new Object[]{publicKeyStr}, null, changeQuickRedirect, true, 9763, new Class[]{String.class}, RSAPublicKey.class);
        }

        try {
            // Expects standard Base64 of a DER-encoded SubjectPublicKeyInfo, which is the body of
            // a PEM public key. A null string throws NullPointerException, which is mapped below.
            byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            // Each checked failure is rethrown as a plain Exception with a fixed message, so
            // callers see a single exception type.
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    public static byte[] decrypt(Key key, byte[] encData) throws Throwable {
        if (PatchProxy
                .isSupport(new Object[]{key, encData}, null, changeQuickRedirect, true, 9764, new Class[]{Key.class, byte[].class}, byte[].class)) {
            return (byte[]) PatchProxy
                    .accessDispatch(new Object[]{key, encData}, null, changeQuickRedirect, true, 9764, new Class[]{Key.class, byte[].class}, byte[].class);
        }

        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // The ciphertext is split into blocks of this size, and each block is decrypted by its
            // own doFinal. For example, if the cipher reports 256-byte blocks and encData holds
            // 512 bytes, the loop runs for j = 0 and 1 and appends two plaintext chunks.
            int blockSize = cipher.getBlockSize();
            ByteArrayOutputStream bout = new ByteArrayOutputStream(64);
            int j = 0;
            while (encData.length - j * blockSize > 0) {
                bout.write(cipher.doFinal(encData, j * blockSize, blockSize));
                j++;
            }
            // The joined plaintext is Base64 text, so it is decoded once more and the raw bytes
            // are returned.
            byte[] key64 = Base64.decode(bout.toByteArray(), Base64.DEFAULT);
            return key64;
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Reads the whole file into memory in 1000-byte chunks. A missing file throws
     * FileNotFoundException, which propagates after the finally block closes whatever was opened.
     */
    public static byte[] getBytes(String filePath) throws Throwable {
        if (PatchProxy.isSupport(new Object[]{filePath}, null, changeQuickRedirect, true, 9765, new Class[]{String.class}, byte[].class)) {
            return (byte[]) PatchProxy
                    .accessDispatch(new Object[]{filePath}, null, changeQuickRedirect, true, 9765, new Class[]{String.class}, byte[].class);
        }

        File file = new File(filePath);
        FileInputStream ins = null;
        ByteArrayOutputStream os = null;
        try {
            ins = new FileInputStream(file);
            os = new ByteArrayOutputStream(1000);

            byte[] b = new byte[1000];
            int n;
            while ((n = ins.read(b)) != -1) {
                os.write(b, 0, n);
            }

            return os.toByteArray();
        } catch (Throwable t) {
            throw t;
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 先RSA解密到中间文件，解密成功后再Base64解码到目标文件，并删除中间文件
     */
    public static boolean rsaDecode(Key privateKey, String rsaEncryptFilePath, String tmpRsaDecrypFilePath, String targetFilePath)
            throws Throwable {
        if (PatchProxy.isSupport(new Object[]{privateKey, rsaEncryptFilePath, tmpRsaDecrypFilePath, targetFilePath}, null, changeQuickRedirect, true,
                9766, new Class[]{Key.class, String.class, String.class, String.class}, boolean.class)) {
            return (Boolean) PatchProxy
                    .accessDispatch(new Object[]{privateKey, rsaEncryptFilePath, tmpRsaDecrypFilePath, targetFilePath}, null, changeQuickRedirect, true,
                            9766, new Class[]{Key.class, String.class, String.class, String.class}, boolean.class);
        }

        boolean isRsaDecryptSucc = false;
        boolean isBase64DecodeSucc = false;
        try {
            isRsaDecryptSucc = rsaDecryptWithStream(privateKey, rsaEncryptFilePath, tmpRsaDecrypFilePath);
            // The Base64 stage and the temp-file deletion run only when RSA decryption succeeds.
            // That step returns false before it creates the temporary file.
            if (isRsaDecryptSucc) {
                isBase64DecodeSucc = base64DecodeWithStream(tmpRsaDecrypFilePath, targetFilePath);
                // The temporary file is deleted whatever the Base64 result. An exception from the
                // Base64 stage, however, propagates before this point and leaves the file on disk.
                File file = new File(tmpRsaDecrypFilePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Throwable t) {
            throw t;
        }

        return isRsaDecryptSucc && isBase64DecodeSucc;
    }

    /**
     * Returns false without touching disk for a null key, an empty path, or a missing or empty
     * source file. Otherwise it creates or truncates the temporary file and returns true once the
     * loop ends. Cipher and I/O errors propagate.
     */
    private static boolean rsaDecryptWithStream(Key privateKey, String rsaEncryptFilePath, String tmpRsaDecrypFilePath) throws Throwable {
        if (PatchProxy.isSupport(new Object[]{privateKey, rsaEncryptFilePath, tmpRsaDecrypFilePath}, null, changeQuickRedirect, true, 9767,
                new Class[]{Key.class, String.class, String.class}, boolean.class)) {
            return (Boolean) PatchProxy
                    .accessDispatch(new Object[]{privateKey, rsaEncryptFilePath, tmpRsaDecrypFilePath}, null, changeQuickRedirect, true, 9767,
                            new Class[]{Key.class, String.class, String.class}, boolean.class);
        }

        if (privateKey == null || TextUtils.isEmpty(rsaEncryptFilePath) || TextUtils.isEmpty(tmpRsaDecrypFilePath)) {
            return false;
        }

        File resFile = new File(rsaEncryptFilePath);
        if (!resFile.exists() || resFile.length() <= 0L) {
            return false;
        }

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            fileInputStream = new FileInputStream(resFile);
            fileOutputStream = new FileOutputStream(tmpRsaDecrypFilePath);

            int blockSize = cipher.getBlockSize();
            byte[] buf;
            // The buffer is sized to one ciphertext block, so each read supplies one block for its
            // own doFinal. A 1024-byte buffer is used when the provider reports no block size.
            if (blockSize > 0) {
                buf = new byte[blockSize];
            } else {
                buf = new byte[1024];
            }

            while (fileInputStream.read(buf) != -1) {
                // doFinal resets the cipher to its initialized state, so the same instance
                // decrypts the next block.
                fileOutputStream.write(cipher.doFinal(buf));
            }

            fileOutputStream.flush();
            return true;
        } catch (Throwable t) {
            throw t;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Streams the temporary file through a Base64 decoder into the target and overwrites the
     * target. Returns false for an empty path or a missing or empty temporary file, and true once
     * all decoded bytes are written.
     */
    private static boolean base64DecodeWithStream(String tmpRsaDecrypFilePath, String targetFilePath) throws Throwable {
        if (PatchProxy.isSupport(new Object[]{tmpRsaDecrypFilePath, targetFilePath}, null, changeQuickRedirect, true, 9768,
                new Class[]{String.class, String.class}, boolean.class)) {
            return (Boolean) PatchProxy
                    .accessDispatch(new Object[]{tmpRsaDecrypFilePath, targetFilePath}, null, changeQuickRedirect, true, 9768,
                            new Class[]{String.class, String.class}, boolean.class);
        }

        if (TextUtils.isEmpty(tmpRsaDecrypFilePath) || TextUtils.isEmpty(targetFilePath)) {
            return false;
        }

        File tmpRsaFile = new File(tmpRsaDecrypFilePath);
        if (!tmpRsaFile.exists() || tmpRsaFile.length() <= 0L) {
            return false;
        }

        InputStream tmpRsaFileInputStream = null;
        Base64InputStream base64InputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            tmpRsaFileInputStream = new FileInputStream(tmpRsaFile);
            // Bytes are decoded as they are read, so the file is never held in memory whole.
            base64InputStream = new Base64InputStream(tmpRsaFileInputStream, Base64.DEFAULT);
            fileOutputStream = new FileOutputStream(targetFilePath);
            byte[] b = new byte[1024];
            int n;
            while ((n = base64InputStream.read(b)) != -1) {
                fileOutputStream.write(b, 0, n);
            }

            fileOutputStream.flush();
            return true;
        } catch (Throwable t) {
            throw t;
        } finally {
            // Closing the Base64 wrapper also closes the file stream it wraps, which is why that
            // stream is not closed separately.
            if (base64InputStream != null) {
                try {
                    base64InputStream.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
