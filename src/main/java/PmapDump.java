/*
 * Client stub for program RPCINFO_SERVER, version RPCINFO_VERSION, chosen by isTcp, optionally on
 * a fixed port, or wrapped around an existing client. list_2 sends procedure list with a void
 * argument and decodes the reply into a PmapList chain of entries.
 */
import com.quavelia.rpc.ClientGeneric;
import com.quavelia.rpc.JRPCClient;
import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRvoid;

import java.io.IOException;
import java.net.InetAddress;

public class PmapDump extends JRPCClient
{
    //! The program ID for RPCINFO.
    public static final int RPCINFO_SERVER = 100000;
    //! The version of the RPCINFO protocol.
    public static final int RPCINFO_VERSION = 2;

    public static final int list = 4;

    public PmapDump(InetAddress addr, boolean isTcp) throws RPCError
    {
	super(addr, RPCINFO_SERVER, RPCINFO_VERSION, isTcp);
    }
    public PmapDump(InetAddress addr, int port, boolean isTcp) throws RPCError
    {
	super(addr, RPCINFO_SERVER, RPCINFO_VERSION, port, isTcp);
    }
    public PmapDump(ClientGeneric client) 
    {
	super(client);
    }
    public PmapList list_2() throws RPCError, IOException
    {
	XDRvoid xr_in = new XDRvoid();
	PmapList xr_out = new PmapList();

	// Call decodes the reply into xr_out in place, which is why it is created before the call and
	// returned afterward.
	GetClient().Call(list, xr_in, xr_out);
        return xr_out;
    }
}
