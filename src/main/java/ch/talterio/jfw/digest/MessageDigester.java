package ch.talterio.jfw.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Errechnet und prueft Pruefsummen (z.B. SHA-1 oder MD5) ueber Byte-Arrays.
 * Die Arbeit wird an {@link MessageDigest} weitergegeben.
 * 
 */
public class MessageDigester
{

	//------------------------------ ATTRIBUTES --------------------------------------
	private MessageDigest digest = null;

	
	//----------------------------- PUBLIC CONSTRUCTOR --------------------------------
	
	/**
	 * Erzeugt einen Digester fuer das angegebene Verfahren.
	 * 
	 * @param digestName Name des Verfahrens, z.B. "SHA-1" oder "MD5"
	 * @throws NoSuchAlgorithmException Falls das Verfahren nicht bekannt ist
	 */
	public MessageDigester(String digestName) throws NoSuchAlgorithmException
	{
		// Each digester owns one MessageDigest, which is not thread-safe, so one instance must not
		// be shared across threads without locking.
		this.digest = MessageDigest.getInstance(digestName);
	}

	
	//----------------------------- PUBLIC METHODS ---------------------------------
	
	/**
	 * Errechnet die Pruefsumme der Daten.
	 * 
	 * @param data Daten
	 * @return Pruefsumme als Byte-Array
	 */
	public byte[] digest(byte[] data)
	{
		// digest(byte[]) resets the MessageDigest afterwards, so later calls never mix in earlier
		// data.
		return digest.digest(data);
	}

	
	/**
	 * Prueft, ob die Pruefsumme der Daten der uebergebenen Pruefsumme entspricht.
	 * 
	 * @param data Daten
	 * @param digest Erwartete Pruefsumme
	 * @return TRUE, wenn die Pruefsummen gleich sind
	 */
	public boolean verify(byte[] data, byte[] digest)
	{
		// The parameter digest hides the field, but digest(data) still calls the method above.
		// isEqual returns false when the lengths differ.
		return MessageDigest.isEqual(digest(data), digest);
	}

}
