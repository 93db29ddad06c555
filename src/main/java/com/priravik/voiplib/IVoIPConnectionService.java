/*
 * Carries the SIP service's calls across Binder. A client turns the service's IBinder into this
 * interface with asInterface. Each Proxy method writes the interface token and its arguments into
 * a Parcel, sends them with transact under a fixed transaction code, then reads back an exception
 * marker and any result. On the service side, onTransact checks the token, reads the arguments in
 * the same order, calls the Stub's abstract method and writes the reply. Proxy and Stub must agree
 * on the codes and on the order of Parcel writes and reads; a change to one side alone misreads
 * that call's data.
 */
package com.priravik.voiplib;

/**
 * The SIP service's interface to its clients (VoIpService's binder), in the form the AIDL tool makes of
 * IVoIPConnectionService.aidl: its Stub on a Binder and the Proxy a client in another process talks through.
 */
public interface IVoIPConnectionService extends android.os.IInterface {
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements IVoIPConnectionService {
    /**
     * This string is written as the first token of every request and checked by enforceInterface,
     * and it keys queryLocalInterface; both processes must use the same text, or each call fails
     * with a SecurityException.
     */
    private static final java.lang.String DESCRIPTOR = "com.priravik.voiplib.IVoIPConnectionService";

    /** Construct the stub and attach it to the interface. */
    public Stub() {
      // Registering this object under DESCRIPTOR lets queryLocalInterface on the same binder
      // return it directly, so asInterface in the service's own process skips the Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IVoIPConnectionService interface, generating a proxy if needed.
     */
    public static IVoIPConnectionService asInterface(android.os.IBinder obj) {
      // A null binder gives a null interface, so callers must check the result before calling
      // through it.
      if ((obj == null)) {
        return null;
      }
      // queryLocalInterface returns the Stub only when the binder lives in this process; for a
      // binder from another process it returns null and the call goes through a Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IVoIPConnectionService))) {
        return ((IVoIPConnectionService) iin);
      }
      // Every method of the returned Proxy becomes a blocking transact on obj, and a new Proxy is
      // built on each call here.
      return new IVoIPConnectionService.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      // The Stub is itself the Binder, so it hands back itself; the Proxy instead hands back the
      // remote binder it wraps.
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws android.os.RemoteException {
      // Only codes in the call range carry an interface token; system codes such as
      // INTERFACE_TRANSACTION arrive without one, so checking them would throw.
      java.lang.String descriptor = DESCRIPTOR;
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code) {
        // INTERFACE_TRANSACTION asks which interface the binder serves, and the answer is the
        // descriptor, sent without a token check.
        case INTERFACE_TRANSACTION: {
          reply.writeString(descriptor);
          return true;
        }
      }
      // Each case reads its arguments in the order the matching Proxy method wrote them.
      // writeNoException comes before any result, because the Proxy calls readException first and
      // only then readInt or readString.
      switch (code) {
        case TRANSACTION_getState: {
          int _result = this.getState();
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_getUri: {
          java.lang.String _result = this.getUri();
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        // The three strings are read as login, password and registrar, the order Proxy.register
        // writes them; a null string written by the caller comes back as null.
        case TRANSACTION_register: {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.register(_arg0, _arg1, _arg2);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_reject: {
          this.reject();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_enableRegistration: {
          this.enableRegistration();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_disableRegistration: {
          this.disableRegistration();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_accept: {
          this.accept();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_decline: {
          this.decline();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_hangup: {
          this.hangup();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_sendDtmf: {
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.sendDtmf(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_notifyAudioConfig: {
          this.notifyAudioConfig();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_registerCallback: {
          VoIpCallback _arg0;
          // The callback arrives as a binder. asInterface gives the client's own Stub when it
          // shares this process, else a new Proxy whose calls go back over Binder; a null binder
          // gives a null callback.
          _arg0 = VoIpCallback.Stub.asInterface(data.readStrongBinder());
          this.registerCallback(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_unregisterCallback: {
          VoIpCallback _arg0;
          // A remote client's callback is rebuilt here as a new Proxy, not the object
          // registerCallback received, so it matches the registered one only by asBinder().
          _arg0 = VoIpCallback.Stub.asInterface(data.readStrongBinder());
          this.unregisterCallback(_arg0);
          reply.writeNoException();
          break;
        }
        default: {
          // Codes not listed go to Binder's own handling, which answers the system codes it knows
          // and returns false for the rest.
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Returning true tells the driver the call was handled and the reply Parcel is to be sent
      // back.
      return true;
    }

    /**
     * Holds only the remote binder; each method obtains its own pair of Parcels, so calls share no
     * buffers.
     */
    private static class Proxy implements IVoIPConnectionService {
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
      public int getState() throws android.os.RemoteException {
        // Both Parcels come from a pool and must be recycled, which the finally block does even
        // when transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          // The token must come first, because the Stub's enforceInterface reads it before any
          // argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 make this a two-way call: the thread blocks until the service's onTransact
          // returns, and a dead service surfaces as a RemoteException.
          boolean _status = mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
          // readException rethrows here an exception the service wrote in place of
          // writeNoException, so it must precede reading the result.
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public java.lang.String getUri() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getUri, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void register(java.lang.String login, java.lang.String password, java.lang.String registrar) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // These writes follow the order onTransact reads them in; swapping two would hand, for
          // example, the password to the service as the login.
          _data.writeString(login);
          _data.writeString(password);
          _data.writeString(registrar);
          boolean _status = mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void reject() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_reject, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void enableRegistration() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_enableRegistration, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void disableRegistration() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_disableRegistration, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void accept() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_accept, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void decline() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_decline, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void hangup() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_hangup, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void sendDtmf(java.lang.String digit) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The digit string is the only argument, read back by the Stub with a single readString.
          _data.writeString(digit);
          boolean _status = mRemote.transact(Stub.TRANSACTION_sendDtmf, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void notifyAudioConfig() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_notifyAudioConfig, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void registerCallback(VoIpCallback cb) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeStrongInterface writes cb's binder, or null when cb is null, and the Stub
          // rebuilds the callback from it with VoIpCallback.Stub.asInterface.
          _data.writeStrongInterface(cb);
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void unregisterCallback(VoIpCallback cb) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The same binder is sent again, because the service can recognise the callback only by
          // its binder; the Proxy object it built at registration is not this one.
          _data.writeStrongInterface(cb);
          boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    /**
     * Codes start at FIRST_CALL_TRANSACTION and follow the methods' declared order, getState at
     * offset 0 through unregisterCallback at 12; both processes must be built with the same
     * numbering.
     */
    static final int TRANSACTION_getState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getUri = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_reject = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_enableRegistration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_disableRegistration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_accept = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_decline = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_hangup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_sendDtmf = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_notifyAudioConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
  }

  /** The call's state: 1 with no call, 2 while one rings, 3 while it is connected, 0 while it reconnects. */
  public int getState() throws android.os.RemoteException;

  /** The SIP address of the call's other side; empty with no call. */
  public java.lang.String getUri() throws android.os.RemoteException;

  /** Registers the account again under another login, password and registrar. */
  public void register(java.lang.String login, java.lang.String password, java.lang.String registrar) throws android.os.RemoteException;

  /** Turns the ringing call away as busy. */
  public void reject() throws android.os.RemoteException;

  /** Registers the account (while it is not) and follows the network for it. */
  public void enableRegistration() throws android.os.RemoteException;

  /** Unregisters the account (while it is registered) and stops following the network. */
  public void disableRegistration() throws android.os.RemoteException;

  /** Answers the ringing call. */
  public void accept() throws android.os.RemoteException;

  /** Declines the ringing call. */
  public void decline() throws android.os.RemoteException;

  /** Ends the call. */
  public void hangup() throws android.os.RemoteException;

  /** Sends a key press to the call's other side. */
  public void sendDtmf(java.lang.String digit) throws android.os.RemoteException;

  /** Tells every client that the call's audio settings changed. */
  public void notifyAudioConfig() throws android.os.RemoteException;

  /** Adds a client to tell of the line and the call. */
  public void registerCallback(VoIpCallback cb) throws android.os.RemoteException;

  /** Removes a client. */
  public void unregisterCallback(VoIpCallback cb) throws android.os.RemoteException;
}
