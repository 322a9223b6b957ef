package com.im360.hardware;

import java.util.Properties;

/**
 * Parameters of the currently operating device (which directly affect some
 * of the device-related parameters inside the library)
 */
public class Device
{
    /** Singleton instance of the Device class */
    private static Device m_instance;

    /** Storage for the parameters as java properties for easy access */
    private Properties m_properties;

    /**
     * Creates an empty set of device parameters.
     */
    public Device()
    {
       m_properties = new Properties();
    }

    /**
     * Returns a singleton instance of the Device class to get the parameters
     * the device is running on from anywhere in app.
     * @return  Singleton instance of the Device class.
     */
    public static synchronized Device instance()
    {
        if (m_instance == null)
        {
            // Created lazily on first call; the method is synchronized so concurrent first calls
            // still share one instance.
            m_instance = new Device();
        }

        return m_instance;
    }

    public boolean getBool(String name)
    {
        boolean result = false;
        try {
            // A missing property gives null, which parses to false, as does any text other than
            // "true" in any letter case.
            result = Boolean.parseBoolean(m_properties.getProperty(name));
        } catch (Exception e) {}
        return result;
    }

    public void setBool(String name, boolean value)
    {
        // Stored as "true" or "false", which getBool reads back unchanged.
        m_properties.setProperty(name, Boolean.toString(value));
    }
}
