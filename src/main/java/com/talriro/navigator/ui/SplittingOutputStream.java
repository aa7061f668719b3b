/*
 * Copies every byte written to it onto each of an ordered list of wrapped streams, skipping any
 * stream whose wrapper is flagged locked. Streams are found by identity, so lookups by stream act
 * on the first matching entry only. Locking only mutes writes: flush and close still reach every
 * stream, locked or not. close also empties the list, so the object writes nowhere afterwards
 * unless streams are added again.
 */
package com.talriro.navigator.ui;

import com.talriro.utility.UtLocalization;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Routes any write(...) to multiple output streams...
 */
public class SplittingOutputStream extends OutputStream
{

    /**
     * Pairs a target stream with a mute flag; while locked is true the write methods pass it by,
     * but flush and close do not.
     */
    private class StatusOutputStream
    {
        OutputStream os = null;
        boolean locked = false;
        
        /**
         * A stream added this way starts unlocked and receives writes at once.
         */
        public StatusOutputStream(OutputStream theOS)
        {
            os = theOS;
            locked = false;
        }
        
        public StatusOutputStream(OutputStream theOS, boolean status)
        {
            os = theOS;
            locked = status;
        }
    }
    
    /**
     * Insertion order is the order in which each write reaches the streams.
     */
    private Vector<StatusOutputStream> streams = null;
    
    public SplittingOutputStream()
    {
        streams = new Vector<StatusOutputStream>();
    }
    
    
    public int getStreamsNumber()
    {
        return streams.size();
    }

    
    public void addOutputStream(OutputStream theOS)
    {
        streams.addElement(new StatusOutputStream(theOS));
    }
    
    public void addOutputStream(OutputStream theOS, boolean locked)
    {
        streams.addElement(new StatusOutputStream(theOS, locked));
    }

    
    /**
     * If the same stream was added twice, only its first entry is removed and it keeps receiving
     * writes through the second.
     */
    public boolean removeOutputStream(OutputStream theOS)
    {
        int index = indexOfStream(theOS);
        if (index == -1)
            return false;
        streams.removeElementAt(index);
        return true;
    }

    
    public boolean removeOutputStream(int index)
    {
        if ((index < 0) || (index >= streams.size()))
            return false;
        else
        {
            streams.removeElementAt(index);
            return true;
        }
    }
    
    
    public boolean setLocked(OutputStream theOS, boolean locked)
    {
        int index = indexOfStream(theOS);
        if (index == -1)
            return false;
        else
        {
            StatusOutputStream sos = streams.elementAt(index);
            sos.locked = locked;
            return true;
        }
    }
    
    public boolean setLocked(int index, boolean locked)
    {
        if ((index < 0) || (index >= streams.size()))
            return false;
        else
        {
            StatusOutputStream sos = streams.elementAt(index);
            sos.locked = locked;
            return true;
        }
    }
    
    /**
     * Unlike setLocked, a missing stream is an error here, reported with a localized message
     * rather than a false result.
     */
    public boolean isLocked(OutputStream theOS)
        throws IllegalArgumentException
    {
        int index = indexOfStream(theOS);
        if (index == -1)
            throw new IllegalArgumentException(
                UtLocalization.getLocalization().getMenuLabel("obj_not_found"));
        else
        {
            StatusOutputStream sos = streams.elementAt(index);
            return sos.locked;
        }
    }
    

    public boolean isLocked(int index)
        throws ArrayIndexOutOfBoundsException
    {
        // An index outside 0..size-1 makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
        StatusOutputStream sos = streams.elementAt(index);
        return sos.locked;
    }
    
    
    
    public OutputStream getOutputStreamAt(int index)
        throws ArrayIndexOutOfBoundsException
    {
        return streams.elementAt(index).os;
    }
    
    /**
     * Finds the position of the wrapper holding the given stream, or -1.
     */
    private int indexOfStream(OutputStream theOS)
    {
        for (int i=0; i<streams.size(); i++)
        {
            // Compares references, not equals, so two distinct but equal streams count as separate
            // entries.
            if (streams.elementAt(i).os == theOS)
                return i;
        }
        return -1;
    }
    
    
    @Override
    public void close()
        throws IOException
    {
        int size = streams.size();
        // If one close throws, the later streams stay open and the list is not cleared.
        for (int i=0; i<size; i++)
        {
            StatusOutputStream sos = streams.elementAt(i);
            sos.os.close();
        }
        // After this, getStreamsNumber returns 0 and later writes are discarded.
        streams.clear();
    }

    
    
    @Override
    public void flush()
        throws IOException
    {
        int size = streams.size();
        for (int i=0; i<size; i++)
        {
            StatusOutputStream sos = streams.elementAt(i);
            sos.os.flush();
        }
    }
    
    /**
     * Overridden so each target gets its own write(byte[]) call with the whole array.
     */
    @Override
    public void write(byte[] b)
        throws IOException
    {
        int size = streams.size();
        for (int i=0; i<size; i++)
        {
            StatusOutputStream sos = streams.elementAt(i);
            // With streams A and B where B is locked, write(b) reaches only A; unlocking B later
            // does not replay the missed bytes.
            if (!sos.locked)
                sos.os.write(b);
        }
    }
    
    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        int size = streams.size();
        for (int i=0; i<size; i++)
        {
            StatusOutputStream sos = streams.elementAt(i);
            if (!sos.locked)
                sos.os.write(b, off, len);
        }
    }
    
    @Override
    public void write(int b) throws IOException
    {
        // Per the OutputStream contract, only the low eight bits of b are written, so 0x141
        // reaches each stream as 0x41.
        int size = streams.size();
        for (int i=0; i<size; i++)
        {
            StatusOutputStream sos = streams.elementAt(i);
            if (!sos.locked)
                sos.os.write(b);
        }
    }

}
