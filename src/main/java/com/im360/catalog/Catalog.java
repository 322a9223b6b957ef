/*
 * Exposes one process-wide catalog of installed packages, videos and channels, backed by a native
 * object whose handle the private constructor fetches and initialises. Lookups turn native handles
 * into entity wrappers and give null for a zero handle or an empty handle array. Install and
 * delete calls turn the native integer status into a ResultCode through toResultCode. Because it
 * extends EventDispatcher, listeners can be registered on the same handle.
 */
package com.im360.catalog;

import com.im360.event.EventDispatcher;
import com.im360.ws.entities.ChannelEntity;
import com.im360.ws.entities.PackageEntity;
import com.im360.ws.entities.VideoEntity;

import java.util.Vector;

public class Catalog extends EventDispatcher
{
  // Private Static Member Variables

  private static Catalog instance;


  // Constructors & Destructor

  private Catalog()
  {
    // Passing a zero handle stops the superclass constructor from running its own jniInit, so
    // nothing is initialised until the real catalog handle is fetched below.
    super ( 0, true );

    // The handle comes from jniGetHandle rather than a create call, and marking it owned lets
    // finalize pass it to jniDestroy.
    _handle = jniGetHandle();
    _myHandle = true;    

    // Call initializer
    jniInit( _handle );
  }

  // Public Static Methods

  public static synchronized Catalog instance()
  {
    // Because the method is synchronized on the class, two threads racing here still see only one
    // constructor run and one native initialisation.
    if( instance == null )
    {
      instance = new Catalog();
    }
    
    return instance;
  }

  // Native Methods

  private native void jniDestroy( long catalogHandle );
  private native long jniGetHandle();
  private native void jniInit( long catalogHandle );

  /**
   * Every native call takes the catalog handle first, and the int results of the delete and
   * install calls are the status codes decoded by toResultCode.
   */
  private native int jniCancelInstall( long catalogHandle, String sourceFile );
  private native int jniDeletePackage( long catalogHandle, long entityId );
  private native int jniDeletePackagesInChannel( long catalogHandle, long channelHandle );
  private native int jniDeleteVideo( long catalogHandle, long entityId );
  private native int jniDeleteVideosInChannel( long catalogHandle, long channelHandle );
  private native long jniGetChannel( long catalogHandle, long entityId, int resolution, int width, int height );
  private native long[] jniGetChannelPackages( long catalogHandle, long entityId );
  private native long[] jniGetChannelVideos( long catalogHandle, long entityId );
  private native long jniGetInstalledPackageCount( long catalogHandle );
  private native long jniGetInstalledVideoCount( long catalogHandle );
  private native long jniGetPackage( long catalogHandle, long entityId );
  private native long[] jniGetPackages( long catalogHandle );
  private native long[] jniGetPackageChannels( long catalogHandle, long entityId, boolean ignoreHidden );
  private native long jniGetVideo( long catalogHandle, long entityId );
  private native long[] jniGetVideos( long catalogHandle );
  private native long[] jniGetVideoChannels( long catalogHandle, long entityId, boolean ignoreHidden );
  private native int jniInstallChannel( long catalogHandle, long entityHandle );
  private native int jniInstallPackage( long catalogHandle, String sourceFile, long entityHandle );
  private native int jniInstallVideo( long catalogHandle, String sourceFile, long entityHandle );
  private native boolean jniIsPackageInstalled( long catalogHandle, long entityId );
  private native boolean jniIsVideoInstalled( long catalogHandle, long entityId );
  
  // Public Methods

  public int cancelInstall( String sourceFile )
  {
    // Unlike the install and delete operations, this returns the native status as a raw int
    // instead of mapping it through toResultCode.
    return jniCancelInstall( _handle, sourceFile );
  }

  public ResultCode deletePackage( long entityId )
  {
    // Deletion is by entity id and the native status is mapped, so for example a status of 6 comes
    // back as ERROR_ENTITY_NOT_FOUND.
    return toResultCode( jniDeletePackage( _handle, entityId ) );
  }

  public ResultCode deletePackagesInChannel( ChannelEntity entity )
  {
    // A null channel never reaches native code and reports ERROR_INVALID_ENTITY, the same value
    // that native status 7 maps to.
    if( entity != null )
    {
      long channelHandle = entity.getNativeHandle();
      return toResultCode( jniDeletePackagesInChannel( _handle, channelHandle ) );
    }
    
    return ResultCode.ERROR_INVALID_ENTITY;
  }

  public ResultCode deleteVideo( long entityId )
  {
    return toResultCode( jniDeleteVideo( _handle, entityId ) );
  }

  public ResultCode deleteVideosInChannel( ChannelEntity entity )
  {
    if( entity != null )
    {
      long channelHandle = entity.getNativeHandle();
      return toResultCode( jniDeleteVideosInChannel( _handle, channelHandle ) );
    }
    
    return ResultCode.ERROR_INVALID_ENTITY;
  }

  public ChannelEntity getChannel( long entityId, int width, int height, int rotation )
  {
    // A zero handle means no channel came back, which the caller sees as null.
    long channelHandle = jniGetChannel( _handle, entityId, width, height, rotation );
    if( channelHandle != 0 )
    {
      return new ChannelEntity( channelHandle, true );
    }
    
    return null;
  }

  public Vector getChannelPackages( long entityId )
  {
    long[] handles = jniGetChannelPackages( _handle, entityId );
    // An empty array yields null rather than an empty Vector, so callers must check for null
    // before iterating; for example, a channel with no packages returns null.
    if( handles.length > 0 )
    {
      Vector packages = new Vector();
      
      for( int i = 0; i < handles.length; i++ )
      {
        // Each wrapper is built with true and then takes ownership before it is added, so the
        // Vector holds one wrapper per native handle in the order native code returned them.
        PackageEntity entity = new PackageEntity( handles[ i ], true );
        
        // Set the ownership
        entity.takeOwnership();
        
        packages.add( entity );
      }
      
      return packages;
    }
    
    return null;
  }

  public Vector getChannelVideos( long entityId )
  {
    long[] handles = jniGetChannelVideos( _handle, entityId );
    // Same pattern as getChannelPackages: null when there are no videos, otherwise one VideoEntity
    // per handle, each taking ownership.
    if( handles.length > 0 )
    {
      Vector videos = new Vector();
      
      for( int i = 0; i < handles.length; i++ )
      {
        VideoEntity entity = new VideoEntity( handles[ i ], true );
        
        // Set the ownership
        entity.takeOwnership();
        
        videos.add( entity );
      }
      
      return videos;
    }
    
    return null;
  }

  public long getInstalledPackageCount( )
  {
    return jniGetInstalledPackageCount( _handle );
  }

  public long getInstalledVideoCount()
  {
    return jniGetInstalledVideoCount( _handle );
  }

  public PackageEntity getPackage( long entityId )
  {
    // A zero handle maps to null; unlike the list lookups, this single wrapper gets no
    // takeOwnership call.
    long packageHandle = jniGetPackage( _handle, entityId );
    if( packageHandle != 0 )
    {
      return new PackageEntity( packageHandle, true );
    }
    
    return null;
  }

  public Vector getPackages()
  {
    long[] handles = jniGetPackages( _handle );
    if( handles.length > 0 )
    {
      Vector packages = new Vector();
      
      for( int i = 0; i < handles.length; i++ )
      {
        PackageEntity entity = new PackageEntity( handles[ i ], true );
        
        // Set the ownership
        entity.takeOwnership();
        
        packages.add( entity );
      }
      
      return packages;
    }
    
    return null;
  }

  public Vector getPackageChannels( long entityId, boolean ignoreHiddenFlag  )
  {
    // ignoreHiddenFlag is passed unchanged to the native query.
    long[] handles = jniGetPackageChannels( _handle, entityId, ignoreHiddenFlag );
    if( handles.length > 0 )
    {
      Vector channels = new Vector();
      
      for( int i = 0; i < handles.length; i++ )
      {
        // These channel wrappers are added without a takeOwnership call, unlike the ones built in
        // getVideoChannels.
        ChannelEntity channel = new ChannelEntity( handles[ i ], true );
        channels.add( channel );
      }
      
      return channels;
    }
    
    return null;
  }    
  
  public VideoEntity getVideo( long entityId )
  {
    long videoHandle = jniGetVideo( _handle, entityId );
    if( videoHandle != 0 )
    {
      return new VideoEntity( videoHandle, true );
    }
    
    return null;
  }

  public Vector getVideos() 
  {
    long[] handles = jniGetVideos( _handle );
    if( handles.length > 0 )
    {
      Vector videos = new Vector();
      
      for( int i = 0; i < handles.length; i++ )
      {
        VideoEntity entity = new VideoEntity( handles[ i ], true );
        
        // Set the ownership
        entity.takeOwnership();
        
        videos.add( entity );
      }
      
      return videos;
    }
    
    return null;
  }
  
  public Vector getVideoChannels( long entityId, boolean ignoreHiddenFlag  )
  {
    long[] handles = jniGetVideoChannels( _handle, entityId, ignoreHiddenFlag );
    if( handles.length > 0 )
    {
      Vector channels = new Vector();
      
      for( int i = 0; i < handles.length; i++ )
      {
        ChannelEntity channel = new ChannelEntity( handles[ i ], true );
        // Each channel takes ownership before it is added, and an empty result yields null.
        channel.takeOwnership();
        channels.add( channel );
      }
      
      return channels;
    }
    
    return null;
  }    
  
  public ResultCode installChannel( ChannelEntity entity )
  {
    // A channel is installed from the entity alone, with no source file; native code receives only
    // the entity's native handle.
    if( entity != null )
    {
      long channelHandle = entity.getNativeHandle();
      return toResultCode( jniInstallChannel( _handle, channelHandle ) );
    }
    
    return ResultCode.ERROR_INVALID_ENTITY;
  }  

  public ResultCode installPackage( String sourceFile, PackageEntity entity )
  {
    // Only the entity is checked for null; sourceFile is passed on as given. A null entity returns
    // ERROR_INVALID_ENTITY without a native call.
    if( entity != null )
    {
      long packageHandle = entity.getNativeHandle();
      return toResultCode( jniInstallPackage( _handle, sourceFile, packageHandle ) );
    }
    
    return ResultCode.ERROR_INVALID_ENTITY;
  }
  
  public ResultCode installVideo( String sourceFile, VideoEntity entity )
  {
    // Same null check as installPackage, passing the video's native handle along with the source
    // file.
    if( entity != null )
    {
      long videoHandle = entity.getNativeHandle();
      return toResultCode( jniInstallVideo( _handle, sourceFile, videoHandle ) );
    }
    
    return ResultCode.ERROR_INVALID_ENTITY;
  }
  
  public boolean isPackageInstalled( long entityId )
  {
    return jniIsPackageInstalled( _handle, entityId );
  }

  public boolean isVideoInstalled( long entityId )
  {
    return jniIsVideoInstalled( _handle, entityId );
  }

  // Private Methods

  private ResultCode toResultCode( int status )
  {
    // ACHTUNG! ACHTUNG! do not change the order of the enumeration.

    switch( status )
    {
    // Each status from 0 to 8 maps to the enum constant at that position, so for example 3 gives
    // ERROR_INVALID_PACKAGE.
    case 0:   return ResultCode.SUCCESS;
    case 1:   return ResultCode.ERROR_ALREADY_INSTALLED;
    case 2:   return ResultCode.ERROR_INVALID_LICENSE;
    case 3:   return ResultCode.ERROR_INVALID_PACKAGE;
    case 4:   return ResultCode.ERROR_PACKAGE_NOT_FOUND;
    case 5:   return ResultCode.ERROR_SOURCE_NOT_FOUND;
    case 6:   return ResultCode.ERROR_ENTITY_NOT_FOUND;
    case 7:   return ResultCode.ERROR_INVALID_ENTITY;
    case 8:   return ResultCode.ERROR_FAILED;
    }
  
    // Any status outside 0 to 8, such as -1 or 9, falls out of the switch to CODE_UNKNOWN instead
    // of throwing.
    return ResultCode.CODE_UNKNOWN;
  }

  // Override Native Handle

  public long getNativeHandle()
  {
    return _handle;
  }

  // Finalizer
  
  protected void finalize() throws Throwable 
  {
      // Only a positive handle owned by this object is passed to jniDestroy.
      if (_handle > 0  && _myHandle )
      {
        jniDestroy(_handle);
      }

      super.finalize();
  }

  // Enumerations

  public enum ResultCode
  {
    /**
     * The position of each constant matches the native status number decoded in toResultCode, with
     * SUCCESS as 0.
     */
    SUCCESS,
    ERROR_ALREADY_INSTALLED,
    ERROR_INVALID_LICENSE,
    ERROR_INVALID_PACKAGE,
    ERROR_PACKAGE_NOT_FOUND,
    ERROR_SOURCE_NOT_FOUND,
    ERROR_ENTITY_NOT_FOUND,
    ERROR_INVALID_ENTITY,
    ERROR_FAILED,
    CODE_UNKNOWN      // This is last in the enumeration just to ensure the readability of the mapping above!
  }
}
