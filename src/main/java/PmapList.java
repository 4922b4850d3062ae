/**
 * Head of the mapping list. A leading boolean says whether any entry follows: false leaves value
 * null for an empty list, while true decodes a chain into a new PmapEntry.
 */
public class PmapList implements com.quavelia.rpc.XDRType
{
    public PmapEntry value;

    public void xdr_encode(com.quavelia.rpc.XDRStream stream)
    {
        stream.xdr_encode_boolean(value != null);

        if (value != null)
            value.xdr_encode(stream);
    }

    public void xdr_decode(com.quavelia.rpc.XDRStream stream) throws com.quavelia.rpc.RPCError
    {
        value = null;
        if (stream.xdr_decode_boolean()) 
        {
            value = new PmapEntry();
            value.xdr_decode(stream);
        }
    }
}
