/*
 * Checks RSA signatures over purchase data supplied as Base64 strings. verifyPurchase rejects
 * empty inputs, parses its first argument with parsePublicKey as an X.509-encoded RSA public key,
 * and passes that key to verifySignature, which checks a SHA1withRSA signature over the data's
 * bytes. A signature that is not valid Base64, a key the verifier rejects, or a failed check
 * yields false. A malformed key spec raises IOException and a missing algorithm raises
 * RuntimeException.
 */
package app.dictionary;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public abstract class SignatureVerifier
{
	public static PublicKey parsePublicKey(String encodedPublicKey) throws IOException
	{
	    try
	    {
	        byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
	        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	        return(keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey)));
	    }
	    catch(NoSuchAlgorithmException e)
	    {
	        throw new RuntimeException(e);
	    }
	    catch(InvalidKeySpecException e)
	    {
	        String msg = "Invalid key specification: " + e;
	        throw new IOException(msg);
	    }
	}

	public static boolean verifySignature(PublicKey key, String signedData, String signature)
	{
	    byte[] decodedSignature;

	    try
	    {
	        decodedSignature = Base64.decode(signature, Base64.DEFAULT);
	    }
	    catch (IllegalArgumentException e)
	    {
	        return(false);
	    }

	    try
	    {
	        Signature s = Signature.getInstance("SHA1withRSA");
	        s.initVerify(key);
	        // getBytes uses the platform default charset, so the data must be encoded as it was
	        // when it was signed.
	        s.update(signedData.getBytes());
	        return(s.verify(decodedSignature));
	    }
	    catch(NoSuchAlgorithmException e)
	    {
	        throw new RuntimeException(e);
	    }
	    catch(InvalidKeyException e)
	    {
	        return(false);
	    }
	    catch(SignatureException e)
	    {
	        return(false);
	    }
	}

	/**
	 * Despite its name, the first argument is parsed as the Base64 public key; the third is the
	 * Base64 signature.
	 */
	public static boolean verifyPurchase(String signatureBase64, String signedData, String signature) throws IOException
	{
	    if(TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(signature))
	    {
	        return(false);
	    }

	    return(verifySignature(parsePublicKey(signatureBase64), signedData, signature));
	}
}
