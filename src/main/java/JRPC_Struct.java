/**
 * A structured data type.
 */
public class JRPC_Struct extends JRPC_Type 
{
    /**
     * The list of declarations contained in this structure.
     * Holds member
     */
    JRPC_Declaration struct_list;
    /**
     * Specifies whether this structure defines an arguement type.
     */
    boolean is_arg_type = false;
    /**
     * Defines if data type is basic.
     * Since a structured data type doesn't describe a basic data type,
     * this method always returns false.
     * @return Returns false, since this is a structured type.
     */
    public boolean isBasicType() 
    {
        // Always false, whatever declarations struct_list holds; getType and getXDRType keep the
        // empty defaults.
        return(false);
    }
}
