/*
 * Wraps the data streams of a SocketConnection and stages outgoing requests. A buffered write
 * resets an in-memory buffer and sets state 1, append adds bytes while in state 1, and flush moves
 * to state 2 so flushBuffer sends the whole buffer and returns to 0. A direct write sends to the
 * stream at once and marks the object so that append does the same until flush. The expected order
 * is connect, one write, any appends, then flush.
 */
package com.torvivio.android.simple.base;

import com.torvivio.android.simple.tool.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PageState
{
  public SocketConnection connection = null;
  private DataInputStream input = null;
  private DataOutputStream output = null;
  private ByteArrayOutputStream buffer = null;
  // 0: idle, 1: buffering a request, 2: flushing the buffer
  private int state = 0;
  private boolean binary = false;
  /**
   * Set by a direct write; append sends straight to the stream while it is true, and flush clears
   * it.
   */
  private boolean direct = false;
  private String host = "";
  private int port = 0;

  public PageState(int id, boolean binary)
  {
    this.binary = binary;
    this.direct = false;
    this.buffer = new ByteArrayOutputStream();
    this.state = 0;
  }

  /**
   * Returns the count from one read call, -1 at end of stream, and 0 with no input or on
   * IOException.
   */
  public int read(byte[] data)
  {
    int i = 0;
    try
    {
      if (getInput() != null)
          i = getInput().read(data, 0, data.length);
    }
    catch (IOException e)
    {
    	
    }
    return i;
  }

  public DataInputStream getInput()
  {
    return this.input;
  }

  public void setAddress(String host, int port)
  {
    this.host = host;
    this.port = port;
  }

  public synchronized void write(byte[] data, int offset, int length)
    throws IOException
  {
    write(data, offset, length, false);
  }

  /**
   * Does nothing unless state is 0, so a second write before flush drops its data instead of
   * replacing the staged request. The nested blocks lock the same monitor, which Java allows
   * because the lock is re-entrant.
   */
  public void write(byte[] data, int offset, int length, boolean direct)
    throws IOException
  {
    synchronized (this)
    {
      synchronized (this)
      {
        if (this.state != 0)
          return;
      }
      if (direct)
      {
        this.direct = direct;
        if (getOutput() != null)
            getOutput().write(data, offset, length);
      }
      else
      {
        synchronized (this)
        {
      	  this.state = 1;
          if (this.buffer != null)
          {
            this.buffer.reset();
            this.buffer.write(data, offset, length);
          }
        }
      }
    }
  }

  public DataOutputStream getOutput()
  {
    return this.output;
  }

  /**
   * Outside direct mode, bytes are kept only in state 1, after a buffered write and before flush;
   * otherwise they are dropped without an error.
   */
  public void append(byte[] data, int offset, int length)
    throws IOException
  {
    synchronized (this)
    {
      if (this.direct)
      {
        if (getOutput() != null)
        	getOutput().write(data, offset, length);
      }
      else
      {
        synchronized (this)
        {
          if ((this.state == 1) && (this.buffer != null))
        	  this.buffer.write(data, offset, length);
        }
      }
      return;
    }
  }

  /**
   * Returns true only when both streams were obtained; any exception is swallowed and gives false.
   */
  public boolean connect(String host, int port)
  {	  
    boolean bGood = false;
    try
    {
      LogUtil.logError("ConnectSocket"," Start Connect:");

      // Drops any earlier connection and its streams before the new one is made.
      close();

      setAddress(host, port);

      this.connection = new SocketConnection(host, port);

      if (this.connection != null)
      {
    	this.input = this.connection.getInput();
    	this.output = this.connection.getOutput();

    	this.state = 0;
        if ((this.input != null) && (this.output != null))
        	bGood = true;
      }
    }
    catch (java.lang.NullPointerException e)
    {
    }
    catch (Throwable e)
    {
    }
    
    return bGood;
  }

  public void reset()
  {
  }

  /**
   * Returns 0 unless the socket's input side is still open.
   */
  public int available()
  {
    int i = 0;

    try
    {
      if ((getInput() != null) && (this.connection != null) && (this.connection.socket != null) && (!this.connection.socket.isInputShutdown()))
          i = getInput().available();
    }
    catch (IOException e)
    {
    	
    }

    return i;
  }

  /**
   * In buffered mode, state is set to 2 so flushBuffer will send, and it returns to 0 whatever the
   * result.
   */
  public boolean flush() throws IOException
  {
    boolean bGood = false;
    synchronized (this)
    {
      if (this.direct)
      {
        if (getOutput() != null)
            getOutput().flush();

        this.direct = false;
        this.state = 0;
        bGood = true;
      }
      else
      {
        synchronized (this)
        {
        	this.state = 2;
        }
        bGood = flushBuffer();
        synchronized (this)
        {
          this.state = 0;
        }
      }
      return bGood;
    }
  }

  /**
   * Sends nothing and returns false unless state is 2, so direct callers outside flush get false.
   * An empty buffer returns true without writing. A missing output or connection, or a shut-down
   * output, returns false and leaves state for flush to reset. The buffer is not cleared here; the
   * next buffered write resets it.
   */
  public boolean flushBuffer()
  {
    boolean bGood = false;

    synchronized (this)
    {
      if (this.state != 2)
          return bGood;
      
      byte[] pLogData = buffer.toByteArray();
      if ((pLogData != null) && (pLogData.length > 0))
      {
          try
          {
        	if ((this.output == null) || (this.connection == null) || (this.connection.socket.isOutputShutdown())){
              return bGood;
        	}
        	this.output.write(pLogData, 0, pLogData.length);
        	this.output.flush();
          }
          catch (IOException e)
          {
        	  LogUtil.logError("error", LogUtil.getStackTrace(e));
        	  synchronized (this)
        	  {
        		  this.state = 0;
        	  }
        	  return bGood;
          }
          
		  synchronized (this)
		  {
			  this.state = 0;
		  }
		  bGood = true;
	  }
      else
      {
          bGood = true;
      }

    }     

	return bGood;

  }

  /**
   * The connection is disconnected first, then each stream is closed and cleared, so connect can
   * reuse the object.
   */
  public synchronized void close()
  {
	try
	{
	  if (this.connection != null)
	  {
	    this.connection.disconnect();
	    this.connection = null;
	  }

	  if (this.input != null)
	  {
	    this.input.close();
	    this.input = null;
	  }

	  if (this.output != null)
	  {
	    this.output.close();
	    this.output = null;
	  }
	  LogUtil.logInfo("", "close()1");
	  
	}
	catch (IOException e)
	{
		
	}

  }
}
