/*
 * Keeps string settings in an in-memory map that is loaded once from a hidden file in the app's
 * home directory, and copies every write into PreferenceUtil. Reads look in PreferenceUtil first,
 * then the map, then the caller's default. Writes only set the shared dirty flag, and the file is
 * rewritten when save or flushIfDirty is called. getInstance creates and loads the single instance
 * on first use.
 */
package cn.zenrevik.tingshuls.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SettingsManager
{
	private static final String settingsFilePath = StorageDirs.getDirPath(StorageDirs.KWDIR_HOME) + "/.setting.dat";
	private HashMap settings = new HashMap();
	/**
	 * Static and shared with flushIfDirty; putString sets it to true.
	 */
	private static boolean dirty = false;
	
	private static SettingsManager instance = null;

	public static void flushIfDirty()
	{
		if (dirty)
		{
			getInstance().save();
		}
	}
	
	public static SettingsManager getInstance()
	{
		if(instance == null)
		{
			instance = new SettingsManager();
			instance.load();
		}
		return instance;
	}
	
	private void load()
	{
		File settingsFile = new File(settingsFilePath);
		if(settingsFile.exists())
		{
			settings.clear();
			FileInputStream fis;
			try
			{
				fis = new FileInputStream(settingsFilePath);
				try
				{
					byte[] buffer = new byte[fis.available()];
					fis.read(buffer);
					String content = new String(buffer);
					// Lines are split on CRLF, matching what save writes. A line is kept only when
					// "::" splits it into exactly two parts, so a value containing "::" or an
					// empty value such as "a::" is dropped.
					String[] configlines = content.split("\r\n");
					if (configlines != null)
					{
						for (String config : configlines)
						{
							if(!StringUtils.isEmpty(config))
							{
								String[] tmp = config.split("::");
								if(tmp!=null && tmp.length==2)
								{
									settings.put(tmp[0], tmp[1]);
								}
							}
						}
					}
				}
				finally
				{
					fis.close();
				}
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
		}
	}
	
	public void save()
	{
		File settingsFile = new File(settingsFilePath);
		try
		{
			settingsFile.createNewFile();
			// Opening the FileOutputStream truncates the file, so each save replaces the whole
			// content with the current map, one key::value per CRLF line.
			FileOutputStream fos = new FileOutputStream(settingsFile);
			try
			{
				StringBuilder sb = new StringBuilder();
				Set<Map.Entry<String, String>> allSet = settings.entrySet();
				for (Map.Entry<String, String> e : allSet)
				{
					sb.append(e.getKey());
					sb.append("::");
					sb.append(e.getValue());
					sb.append("\r\n");
				}
				fos.write(sb.toString().getBytes());
			}
			finally
			{
				fos.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	synchronized public void putInt(String key,int is)
	{
		putString(key, String.valueOf(is));
	}
	
	synchronized public void putString(String key,String str)
	{
		PreferenceUtil.putString(key, str);
		settings.put(key, str);
		dirty = true;
	}
	
	public int getInt(String key,int defVal)
	{
        String val = getString(key, StringUtils.Empty);
        if(!StringUtils.isEmpty(val)) {
            try
            {
                // A stored value that cannot be parsed leaves defVal unchanged.
                defVal = Integer.parseInt(val);
            }
            catch(Exception e)
            {}
        }
        return defVal;
	}

	public String getString(String key, String defVal)
    {
        String val = PreferenceUtil.getString(key, StringUtils.Empty);
        // The file value is used only when PreferenceUtil has nothing for the key, and defVal when
        // neither has it.
        return StringUtils.isEmpty(val) ? (settings.containsKey(key) ? (String) settings.get(key) : defVal) : val;
    }
	
}
