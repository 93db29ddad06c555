/*
 * Carries the SIP service's notices to its clients over Binder, one way. The service holds a
 * VoIpCallback, a Proxy built by asInterface from the binder a client passed to registerCallback.
 * Each Proxy method writes the interface token and any string, then calls transact with
 * FLAG_ONEWAY and no reply Parcel, so it returns without waiting for the client. In the client's
 * process, onTransact checks the token, reads the argument and calls the client's method on its
 * Stub. No result or exception travels back, and codes and write order must match on both sides.
 */
package com.priravik.voiplib;

/**
 * What the SIP service tells its clients (oneway: the service does not wait for them), in the form the AIDL tool
 * makes of VoIpCallback.aidl: its Stub on a Binder and the Proxy the service talks through.
 */
public interface VoIpCallback extends android.os.IInterface {
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements VoIpCallback {
    /**
     * This string is written as each request's first token and checked by enforceInterface; client
     * and service must use the same text.
     */
    private static final java.lang.String DESCRIPTOR = "com.priravik.voiplib.VoIpCallback";

    /** Construct the stub and attach it to the interface. */
    public Stub() {
      // Registering under DESCRIPTOR lets queryLocalInterface find this Stub when the service and
      // client share a process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an VoIpCallback interface, generating a proxy if needed.
     */
    public static VoIpCallback asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // When the client is in the service's process, its own Stub is returned and its methods run
      // directly on the caller's thread, not one way.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof VoIpCallback))) {
        return ((VoIpCallback) iin);
      }
      // For a client in another process, each notice becomes a one-way transact on obj.
      return new VoIpCallback.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws android.os.RemoteException {
      java.lang.String descriptor = DESCRIPTOR;
      // Only codes in the call range carry a token; system codes such as INTERFACE_TRANSACTION
      // come without one.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(descriptor);
          return true;
        }
      }
      // No case writes to reply: the Proxy sends no reply Parcel and waits for none, so nothing
      // the client's method does reaches the service.
      switch (code) {
        case TRANSACTION_onConnected: {
          this.onConnected();
          break;
        }
        case TRANSACTION_onDisconnected: {
          this.onDisconnected();
          break;
        }
        case TRANSACTION_onUri: {
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onUri(_arg0);
          break;
        }
        case TRANSACTION_onPeer: {
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onPeer(_arg0);
          break;
        }
        case TRANSACTION_onCallEnded: {
          this.onCallEnded();
          break;
        }
        case TRANSACTION_onAudioConfig: {
          this.onAudioConfig();
          break;
        }
        case TRANSACTION_onError: {
          // onError carries only the error's text; the exception's type and stack do not cross the
          // process boundary.
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onError(_arg0);
          break;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }

    private static class Proxy implements VoIpCallback {
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void onConnected() throws android.os.RemoteException {
        // Only a data Parcel is obtained, since a one-way call has no reply to read or recycle.
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // With FLAG_ONEWAY, transact returns once the call is queued, and one-way calls to the
          // same binder are delivered in the order sent. A client that has died still makes
          // transact throw a RemoteException here.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onConnected, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void onDisconnected() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDisconnected, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void onUri(java.lang.String uri) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The uri is written after the token, the order in which the Stub reads it.
          _data.writeString(uri);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onUri, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void onPeer(java.lang.String peer) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(peer);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPeer, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void onCallEnded() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onCallEnded, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void onAudioConfig() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onAudioConfig, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void onError(java.lang.String error) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(error);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onError, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }

    /**
     * Codes follow the declared order, onConnected at offset 0 through onError at 6. They overlap
     * IVoIPConnectionService's numbers but are sent to a different binder, so the two sets never
     * meet.
     */
    static final int TRANSACTION_onConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onDisconnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onUri = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onPeer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onCallEnded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onAudioConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
  }

  /** The account registered, or the call connected (getState tells which). */
  public void onConnected() throws android.os.RemoteException;

  /** The network was lost. */
  public void onDisconnected() throws android.os.RemoteException;

  /** A call rings, from this SIP address. */
  public void onUri(java.lang.String uri) throws android.os.RemoteException;

  /** The name the call's other side gives. */
  public void onPeer(java.lang.String peer) throws android.os.RemoteException;

  /** The call ended. */
  public void onCallEnded() throws android.os.RemoteException;

  /** A client changed the call's audio settings. */
  public void onAudioConfig() throws android.os.RemoteException;

  /** The service met an error (its text). */
  public void onError(java.lang.String error) throws android.os.RemoteException;
}
