/*
 * Reads the details of a native catalog install event: the entity id, the source file, whether it
 * concerns a package or a video, and the install status. Each getter asks native code through the
 * inherited handle and turns integer codes into the nested enums.
 */
package com.im360.event;

public class CatalogEvent extends Event 
{    
    // Enumerations

    public enum EventId
    {
        INSTALL_STATUS
    }

    public enum InstallType
    {
        PACKAGE,
        VIDEO
    }

    public enum StatusCode
    {
        SUCCESS,
        REJECTED,
        STARTED
    }

    // Constructors & Destructor
    
    public CatalogEvent( long catalogEventHandle, boolean ownership )
    {
        super( catalogEventHandle, ownership );
    }
    
    // Static Methods

    public static boolean isHandleValid( long catalogEventHandle )
    {
    	// This is static, so a raw handle can be checked before it is wrapped.
    	return jniIsHandleValid( catalogEventHandle );
    }
    
    // Native Methods

    private native long jniGetEntityId( long catalogEventHandle );
    private native int jniGetInstallType( long catalogEventHandle );
    private native String jniGetSourceFile( long catalogEventHandle );
    private native int jniGetStatusCode( long catalogEventHandle );
    private static native boolean jniIsHandleValid( long catalogEventHandle );

    // Public Methods
    
    public long getEntityId()
    {
        return jniGetEntityId( _handle );
    }
    
    public InstallType getInstallType()
    {
        // Only 0 means PACKAGE; every other value, such as 1 or -1, is reported as VIDEO.
        if( jniGetInstallType( _handle ) == 0 )
        {
            return InstallType.PACKAGE;
        }
        
        return InstallType.VIDEO;
    }
    
    public String getSourceFile()
    {
        return jniGetSourceFile( _handle );
    }
    
    public StatusCode getStatusCode()
    {
        int status = jniGetStatusCode( _handle );
        // A status of 0 is SUCCESS and 1 is REJECTED; any other code, for example 2, falls through
        // to STARTED.
        if( status == 0 )
        {
            return StatusCode.SUCCESS;
        }
        else if( status == 1 )
        {
            return StatusCode.REJECTED;
        }
        
        return StatusCode.STARTED;
    }
}
