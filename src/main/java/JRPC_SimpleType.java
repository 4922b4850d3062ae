/**
 * A simple data type.
 * For example int or string.
 */

public class JRPC_SimpleType extends JRPC_Type
{
    /**
     * Identifies whether data type is unsigned.
     * Unsigned is indicated by an unsigned token.
     */
    boolean unsigned = false;
    /**
     * The variable name.
     * This token holds the name the variable of
     * this simple type.
     */
    Token varname;
    /**
     * Returns the type of the XDR data.
     * Interprets if the type is unsigned and/or
     * converts the type into string, if necessary.
     */
    public String getType() 
    {
        // the case labels are the parser's token kinds
        if (unsigned) 
        {
            // Unsigned types map several token kinds onto one Java type name; any kind not listed
            // falls back to the token's own text.
            switch(type.kind) 
            {
            case 28:
            case 31:
            case 35:
                return("int");
            case 34:
                return("short");
            case 36:
                return("long");
            default:
                return(type.image);
            }
        }
        // Signed types are mapped here; kind 38 becomes "String", which getXDRType handles
        // separately.
        switch(type.kind) 
        {
        case 29:
            return("boolean");
        case 31:
            return("int");
        case 36:
            return("long");
        case 37:
            return("double");
        case 38:
            return("String");
        case 39:
            return("byte");
        default:
            return(type.image);
        }
    }
    /**
     * Returns the XDR type.
     * @return XDR type of the object.
     */
    public String getXDRType() {
        // Kind 38 maps to "String", so the prefix rule would give "XDRString"; it is spelled
        // "XDRstring" instead.
        if (type.kind != 38)
            return("XDR"+getType());
        else return("XDRstring");
    }
    /**
     * defines if data type is basic.
     * Simple data types are typically basic data types.
     * @return True, in case of a basic data type, otherwise false.
     */
    public boolean isBasicType() 
    {
        // Every token kind except 43 counts as basic.
        if (type.kind != 43) return(true);
        else return(false);
    }
}
