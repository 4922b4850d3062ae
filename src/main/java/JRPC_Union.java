/**
 * A union data type.
 */
public class JRPC_Union extends JRPC_Type 
{
    /**
     * The selector of this Union.
     * Defines the key, by which to retrieve the correct
     * data part out of this union.
     */
    JRPC_Declaration selector;
    /**
     * The list of union cases.
     * This list defines the valid union cases.
     */
    JRPC_Case case_list;
    /**
     * The default case of this union.
     */
    JRPC_Declaration default_case;

    /**
     * Defines if data type is basic.
     * Since a union data type describes no basic data type,
     * this method always returns false.
     * @return Returns false, since this is a union type.
     */
    public boolean isBasicType() 
    {
        // Always false, whatever the selector and cases; getType and getXDRType keep the empty
        // defaults.
        return(false);
    }
}
