package ch.talterio.abx;

/**
 * Ein Tag ist ein Meta-Information-Datenattribut. Es enthaelt einen Namen und einen
 * binaeren oder einfachen Wert.
 * 
 */
public interface Tag
{

	public static final String CONTEXT_TAG = "context";
	public static final String VENDOR_TAG  = "vendor";
	/**
	 * read looks for these checksum names. AbxDataObject writes only sha-1; md5 is only ever read.
	 */
	public static final String SHA1_NAME   = "sha-1";
	public static final String MD5_NAME    = "md5";
	/**
	 * Names starting with "_" are left out by AbxDataObject.write and rebuilt on read.
	 */
	public static final String SIZE_TAG    = "_size";
	public static final String DATE_TAG    = "_date";
	public static final String VERSION_TAG = "_version";
	
	
	/**
	 * Liefert die Datentyp des aktuellen Tags
	 * @return Datentyp (z.B. String, Integer, usw.)
	 */
	public DataType getType();
	
	/**
	 * Name des AbxTags
	 * @return Name des Tages
	 */
	public String getName();
	
	/**
	 * Liefert den Tag-Wert als UTF-8 codiertes Byte-Array. Noetig in z.b. Verschluesselungen
	 * auf Bytebasis.
	 * @return UTF-8 - Byte-Array
	 */
	public byte[] getValueBytes();
	
	/**
	 * Liefert den Tag-Wert als String. Noetig in Properties, Meta-Daten, usw.
	 * @return String
	 */
	public String getValueString();
	
	
	/**
	 * Liefert das Wert-Attribute des Tages als Object. Die Klasse ist entweder die gleiche, wie
	 * die Tag-Klasse oder im Falle eine konvertiert.
	 * 
	 * @return Ein Object mit dem Wert, oder NULL
	 */
	public Object getValue();


	/**
	 * Liefert ein Byte-Array mit der Binaerdarstellung des Tages. Das Byte-Array kann zusammen mit
	 * anderen Tags und den eigentlichen Daten auf Disk geschrieben werden.
	 * 
	 * @return Byte-Array mit den Daten des Tages
	 */
	public byte[] toBytes();

}
