/**
 * An abstract type for XDR data types.
 * This abstract class provides methods
 * to support type handling.
 */
public abstract class JRPC_Type 
{
    /**
     * The type of this object.
     */
    Token type;
    /**
     * Returns the type of the XDR data.
     * @return The type of the object.
     */
    public String getType() {
        // Subclasses that do not override this yield an empty name; JRPC_Struct and JRPC_Union
        // keep this default.
        return("");
    }
    /**
     * Returns the XDR type.
     * @return XDR type of the object.
     */
    public String getXDRType() {
        // Empty unless overridden, as for structs and unions.
        return("");
    }
    /**
     * Returns whether the data type is basic.
     * Simple data types are typically basic data types.
     * @return True, in case of a basic data type, otherwise false.
     */
    public abstract boolean isBasicType();
}
