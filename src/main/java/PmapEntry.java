/**
 * One mapping of program, version, protocol and port, chained through next. Each entry encodes its
 * four ints, then a boolean saying whether another entry follows, recursing into next when one
 * does. Decoding reads the same order and clears next first, so a reused entry drops any stale
 * tail.
 */
public class PmapEntry implements com.quavelia.rpc.XDRType
{
    public int prog;
    public int vers;
    public int prot;
    public int port;
    public PmapEntry next;

    public void xdr_encode(com.quavelia.rpc.XDRStream stream) 
    {
        stream.xdr_encode_int(prog);
        stream.xdr_encode_int(vers);
        stream.xdr_encode_int(prot);
        stream.xdr_encode_int(port);

        stream.xdr_encode_boolean(next != null);

        if (next != null)
            next.xdr_encode(stream);
    }

    public void xdr_decode(com.quavelia.rpc.XDRStream stream) throws com.quavelia.rpc.RPCError 
    {
        prog = stream.xdr_decode_int();
        vers = stream.xdr_decode_int();
        prot = stream.xdr_decode_int();
        port = stream.xdr_decode_int();

        next = null;
        if(stream.xdr_decode_boolean()) 
        {
            next = new PmapEntry();
            next.xdr_decode(stream);
        }
    }
}
