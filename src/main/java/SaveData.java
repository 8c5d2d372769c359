/*
 * Saves and loads three kinds of data, each in its own record store, chosen by a type code: 0 for
 * unlocked stages, 1 for settings, 2 for the score table. save fills the shared buffer, and
 * writeRecord replaces the whole store with a single record built from it. load reads back the
 * last record through readRecord and copies its fields into GameState and GameCanvas. Integers are
 * stored big-endian. Errors are swallowed throughout. The code also loads localized string tables
 * from a resource file.
 */
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData
{

    /**
     * Staging area shared by save and writeRecord; each save branch allocates it and sets it back
     * to null afterwards.
     */
    private static byte[] buffer;

    static boolean loaded = false;
 
    /**
     * Masking with 0xFF stops sign extension; for example, bytes 00 00 01 2C give 300.
     */
    private static int readInt(byte[] data, int i)
    {
    	return ((data[i] & 0xFF) << 0x18)
                + ((data[i + 1] & 0xFF) << 0x10)
                + ((data[i + 2] & 0xFF) << 8)
                + (data[i + 3] & 0xFF);
    }

    /**
     * Returns 4 so callers can advance their own position, because the increments of i here do not
     * reach the caller.
     */
    private static int writeInt(int data, byte[] buffer, int i)
    {
        buffer[i++] = (byte)(data >>> 24);
        buffer[i++] = (byte)(data >> 16);
        buffer[i++] = (byte)(data >> 8);
        buffer[i++] = (byte)data;
        return 4;
    }

    private static RecordStore recordStore = null;

    /**
     * Opening with create set first makes sure the store exists before it is deleted. A
     * RecordStoreException also returns true; only other exceptions return false, and in that case
     * writeRecord skips writing.
     */
    private static boolean deleteStore(String name)
    {
        recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore(name, true);
            if(recordStore != null)
            {
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore(name);
                recordStore = null;
            }
            return true;
        }
        catch(RecordStoreException e)
        {
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Keeps the record with the highest id, reading ids 1 to getNumRecords. A missing store (it is
     * opened without create), an empty store or any failure deletes the store and returns null.
     */
    private static byte[] readRecord(String name)
    {
        int recordCount = 0;
        byte[] result = null;

        recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore(name, false);
            recordCount = recordStore.getNumRecords();
            if(recordCount == 0)
            {
                recordStore.closeRecordStore();
                deleteStore(name);
                result = null;
            }
            else
            {
                for(int i = 0;i < recordCount;i++)
                    result = recordStore.getRecord(i + 1);
                recordStore.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            try { recordStore.closeRecordStore(); } catch (Exception x) { }
            deleteStore(name);
            return null;
        }
        return result;
    }

    /**
     * The write is skipped when length exceeds getSizeAvailable, which leaves the freshly created
     * store empty; on an exception, the store is deleted.
     */
    private static void writeRecord(String name, int length)
    {
        boolean failed = false;

	if (deleteStore(name))
	{
	    recordStore = null;
	    failed = false;
	    try
	    {
		recordStore = RecordStore.openRecordStore(name, true);
		if(length > recordStore.getSizeAvailable())
		    failed = true;
		if(!failed)
		{
		    recordStore.addRecord(buffer, 0, length);
		}
		recordStore.closeRecordStore();
	    }
	    catch (Exception e)
	    {
		try { recordStore.closeRecordStore(); } catch (Exception x) { }
		deleteStore(name);
	    }
	}
    }

    static void load(int type)
    {
	int pos = 0;

	byte[] data;

	if(type == 0) // load game data.
	{
	    data = readRecord("BZP");

	    if(data != null)
		GameState.unlockedStages = readInt(data, MisterHachi.app.getAppProperty("MIDlet-Version").length());
	}
	else if(type == 1) // load settings.
	{
	    data = readRecord("BZS");

	    if(data != null)
	    {
		// Settings layout is byte 0 vibration flag (1 = on), byte 1 language.
		GameCanvas.vibrateEnabled = data[0] == 1;
		GameCanvas.language = data[1];
	    }
	}
	else if(type == 2) // load scores.
	{
	    data = readRecord("BZR");

	    if(data != null)
	    {
		// Score layout: 15 level bytes, 15 four-byte scores (60 bytes), then 15 names of 6 bytes
		// (90), 165 bytes in all.
		for (int i = 0; i < 5; i++)
		    for (int j = 0; j < 3; j++)
			GameState.scoreCharacters[i][j] = data[pos++];
		for (int i = 0; i < 5; i++)
		    for (int j = 0; j < 3; j++)
		    {
			GameState.scores[i][j] = readInt(data, pos);
			pos += 4;
		    }
		for (int i = 0; i < 5; i++)
		    for (int j = 0; j < 3; j++)
		    {
			// Names are read as exactly 6 bytes each, so saved names must be 6 characters long for
			// later entries to line up.
			GameState.scoreNames[i][j] = "";
			for(int k=0;k<6;k++)
			    GameState.scoreNames[i][j] = GameState.scoreNames[i][j] + (char)data[pos++];
		    }
	    }
	}
    }

    static void save(int type)
    {
	int pos = 0;

	int i;
	int j;
	int k;

	if(type == 0) // save game data.
	{
	    buffer = new byte[32];

	    try {

		// The version takes one byte per character and writeInt adds 4, so 32 bytes hold a version
		// of up to 28 characters; a longer one throws, and the exception is caught before anything
		// is saved.
		char[] version = MisterHachi.app.getAppProperty("MIDlet-Version").toCharArray();

		for(i=0;i<version.length;i++)
		    buffer[pos++] = (byte)version[i];

		pos+= writeInt(GameState.unlockedStages, buffer, pos);
		writeRecord("BZP", pos);

	    }
	    catch (Exception e) { }

	    pos = 0;

	    buffer = null;
	}

	else if(type == 1) // save settings.
	{
	    // Only two of the eight bytes are filled, and pos (2) limits the record to them.
	    buffer = new byte[8];

	    try {
	    	buffer[pos++] = (byte)(GameCanvas.vibrateEnabled ? 1 : 0);
	    	buffer[pos++] = GameCanvas.language;
	    	
	    	writeRecord("BZS", pos);
	    }
	    catch (Exception e) { }

	    pos = 0;

	    buffer = null;

	}
	else if(type == 2) // save scores.
	{
	    buffer = new byte[165];

	    try {

	    for (i = 0; i < 5; i++)
	        for (j = 0; j < 3; j++)
	            buffer[pos++] = GameState.scoreCharacters[i][j];

	    for (i = 0; i < 5; i++)
	        for (j = 0; j < 3; j++)
	            pos += writeInt(GameState.scores[i][j], buffer, pos);

	    for (i = 0; i < 5; i++)
	        for (j = 0; j < 3; j++)
	        {
	            char[] name = GameState.scoreNames[i][j].toCharArray();
	            for(k=0;k<name.length;k++)
	                buffer[pos++] = (byte)name[k];
	        }

	    // The record length is pos, not the buffer size, so with shorter names the record comes
	    // out shorter than 165 bytes.
	    writeRecord("BZR", pos);
	    }
	    catch (Exception e) { }

	    pos = 0;

	    buffer = null;

        }
    }

    static void loadStrings(int language, int set, String[] list, short[] lengths)
    {
        int i;
	int j;
	int tableIndex;
	int escapeIndex;

	int maxLength;
	int[] sizes;
        String text;
        DataInputStream input = null;

	int len;
        char[] output;

	// Two tables per language: language 1 with set 0 gives index 2, so 8 bytes are skipped and the
	// int read there is the absolute offset of that table.
	tableIndex = (language << 1) + set;

        System.gc();

        try {

	    input = new DataInputStream(MisterHachi.app.getClass().getResourceAsStream(GameCanvas.langFiles[0]));

	    input.skip(tableIndex << 2);

	    i = input.readInt();

	    // Subtracts the tableIndex * 4 + 4 bytes already consumed, so the stream lands on that
	    // absolute offset.
	    input.skipBytes(i - (tableIndex << 2) - 4);

	    len = input.readShort();
	    sizes = new int[len];

	    maxLength = input.readShort();
	    output = new char[maxLength];

	    // A length byte with its high bit set keeps its low 7 bits and takes the next byte as the
	    // high part; bytes 0x85 0x02 give 5 + (2 << 7) = 261.
	    for (i = 0; i < len; i++)
	    {
		sizes[i] = input.readByte();

		if ((sizes[i] & 0x80) != 0)
		    sizes[i] = (sizes[i] & 0x7F) | (input.readByte() << 7);
	    }
	    for (i = 0; i < len; i++)
	    {
		for (j = 0; j < sizes[i]; j++)
		{
		    int character = input.readByte();

		    // Restores the unsigned value 0 to 255 of the signed byte before it becomes a char.
		    if(character < 0)
			character += 256;

		    output[j] = (char)character;
		}
		list[i] = new String(output, 0, sizes[i]);
		// entries starting with a backslash are a sequence of \\uXXXX escapes
		if(list[i].charAt(0) == '\\')
		{
		    char[] hexDigits;
		    int code;
		    String escapes;
		    String decoded = "";
		    // Each six-character group has its hex digits at positions 2 to 5, so an entry of 12
		    // characters gives 2 chars; digits that do not parse become "?".
		    for(escapeIndex = 0,escapes = list[i];escapeIndex < escapes.length() / 6;escapeIndex++)
		    {
			hexDigits = list[i].substring(escapeIndex * 6 + 2, escapeIndex * 6 + 6).toCharArray();
			try {
			    code = Integer.parseInt(new String(hexDigits), 16);
			    decoded = decoded + String.valueOf((char)code);
			}
			catch(Exception x) {
			    decoded = decoded + "?";
			}
		    }
		    list[i] = decoded;
		}

	    }

	    input.close();

	    // Runs only when the whole table loaded without an exception.
	    if(set == 1)
	        GameCanvas.textStrings[3] = GameCanvas.textStrings[3] + MisterHachi.app.getAppProperty("MIDlet-Version");
	}
	catch (Exception e)
	{
	    try { input.close(); } catch (Exception x) { }
	}
	
	System.gc();
    }
}
