/**
 * An enum data type: its constants, linked through next.
 */
public class JRPC_Enum extends JRPC_Type
{
    /** The constants of this enum. */
    JRPC_Const enum_list;

    /**
     * An enum travels as an int, but is printed as its own class.
     * @return Returns false.
     */
    public boolean isBasicType()
    {
        return(false);
    }
}
