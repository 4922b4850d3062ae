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
        if (unsigned) 
        {
            // Unsigned types map several token kinds onto one Java type name; any kind not listed
            // falls back to the token's own text.
            switch(type.kind) 
            {
            case JrpcgenConstants.CHAR:
            case JrpcgenConstants.INT:
            case JrpcgenConstants.UNSIGNED:
                return("int");
            case JrpcgenConstants.SHORT:
                return("short");
            case JrpcgenConstants.HYPER:
                return("long");
            default:
                return(type.image);
            }
        }
        // Signed types are mapped here; string becomes "String", which getXDRType handles
        // separately.
        switch(type.kind) 
        {
        case JrpcgenConstants.BOOL:
            return("boolean");
        case JrpcgenConstants.INT:
            return("int");
        case JrpcgenConstants.HYPER:
            return("long");
        case JrpcgenConstants.DOUBLE:
            return("double");
        case JrpcgenConstants.STRING:
            return("String");
        case JrpcgenConstants.OPAQUE:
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
        // string maps to "String", so the prefix rule would give "XDRString"; it is spelled
        // "XDRstring" instead.
        if (type.kind != JrpcgenConstants.STRING)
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
        // Every type but an identifier (a defined type) counts as basic.
        if (type.kind != JrpcgenConstants.IDENTIFIER) return(true);
        else return(false);
    }
}
