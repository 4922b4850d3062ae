/*
 * Generates Java source text for one declaration of the RPC language: its field, its constructor
 * argument, and the statements that encode and decode it through an XDR stream or through the
 * object table h__oncint. Each printer first leaves out void, then checks for opaque, then for
 * string, and only then branches on shape. Because of that order, an opaque or string declaration
 * never takes the array or pointer branches. The printed statements use a stream variable xdrs and
 * a table h__oncint, which the method that encloses them must declare.
 */
import java.io.PrintWriter;

/**
 * A declaration of the RPC language: a struct member, a union arm, a union
 * selector or the value of a typedef. Declarations are linked through next.
 */
public class JRPC_Declaration
{
    /**
     * Values of shape; the printers below test opaque and string ahead of shape, so for those two
     * kinds the shape matters only where the size is read.
     */
    static final int SIMPLE = 0;
    static final int FIXED_ARRAY = 1;
    static final int VAR_ARRAY = 2;
    static final int POINTER = 3;

    /** The declared type. */
    JRPC_Type type;
    /** The declared name; null for void. */
    Token name;
    /** The name before a union arm renamed it, or null. */
    String orig_name;
    /** The next declaration. */
    JRPC_Declaration next;
    /** SIMPLE, FIXED_ARRAY ([n]), VAR_ARRAY (<n>) or POINTER (*). */
    int shape = SIMPLE;
    /** The size of an array, opaque or string; null for none. */
    Token size;

    /**
     * These tests read the token kind of the declared type, so type must be set before any printer
     * runs.
     */
    boolean isVoid() { return type.type.kind == JrpcgenConstants.VOID; }

    boolean isString() { return type.type.kind == JrpcgenConstants.STRING; }

    boolean isOpaque() { return type.type.kind == JrpcgenConstants.OPAQUE; }

    /** The Java type of one element. */
    String elemType()
    {
        // For a basic type, getType gives the Java type; any other type is printed under its
        // declared name, which is taken to be a generated class.
        return type.isBasicType() ? type.getType() : type.type.image;
    }

    /** The Java type of the declared field. */
    String javaType()
    {
        // Opaque and string come before shape, so "opaque x<10>" still gives byte[] and not an
        // array of arrays. A pointer to a basic type gives its XDR wrapper class, whose reference
        // can be null, where the bare primitive could not.
        if (isOpaque()) return "byte[]";
        if (isString()) return "String";
        if (shape == FIXED_ARRAY || shape == VAR_ARRAY) return elemType() + "[]";
        if (shape == POINTER && type.isBasicType()) return type.getXDRType();
        return elemType();
    }

    String sizeExpr() { return JRPC_Const.getConst(size); }

    /**
     * The key is a quoted Java literal built from the pre-rename name when one is recorded, so a
     * renamed union arm is stored under its original name.
     */
    String key() { return "\"" + (orig_name != null ? orig_name : name.image) + "\""; }

    /** The name of the XDRStream and XDRObj methods for a basic type. */
    String basicName()
    {
        // String becomes "string", so the printed call is xdr_encode_string; every other basic
        // type keeps getType as it is, as in xdr_encode_int.
        return type.getType().equals("String") ? "string" : type.getType();
    }

    /**
     * Two spaces per level: an indent of 2 gives four spaces.
     */
    static String pad(int indent)
    {
        String s = "";
        for (int i = 0; i < indent; i++) s += "  ";
        return s;
    }

    /** Prints the field. */
    void print(PrintWriter out)
    {
        // A void arm has no name, so it prints only a blank line and no field.
        if (isVoid()) out.println();
        else out.println("public " + javaType() + " " + name.image + ";");
    }

    /** Prints the constructor argument for the field. */
    void printArg(PrintWriter out)
    {
        out.print(javaType() + " arg_" + name.image);
    }

    String encElem(String v)
    {
        // Basic types go through the stream's own method; other types call the generated class's
        // xdr_encode.
        if (type.isBasicType()) return "xdrs.xdr_encode_" + basicName() + "(" + v + ");";
        return v + ".xdr_encode(xdrs);";
    }

    String decElem(String v)
    {
        if (type.isBasicType()) return v + " = xdrs.xdr_decode_" + basicName() + "();";
        // A non-basic element is first allocated and then filled in place by its xdr_decode.
        return v + " = new " + elemType() + "(); " + v + ".xdr_decode(xdrs);";
    }

    void printEncoder(PrintWriter out, int indent)
    {
        if (isVoid()) return;
        String p = pad(indent), n = name.image;
        // A fixed opaque passes its declared size; a variable one passes only the array.
        if (isOpaque())
            out.println(p + "xdrs.xdr_encode_opaque(" + n + (shape == FIXED_ARRAY ? ", " + sizeExpr() : "") + ");");
        else if (isString() || shape == SIMPLE)
            out.println(p + encElem(n));
        else if (shape == POINTER) {
            // The pointer is written as a boolean presence flag, followed by the value only when
            // it is non-null.
            out.println(p + "xdrs.xdr_encode_boolean(" + n + " != null);");
            out.println(p + "if (" + n + " != null) " + n + ".xdr_encode(xdrs);");
        } else {
            // Only a variable array is prefixed with its length; a fixed array writes exactly
            // n.length elements with no count.
            if (shape == VAR_ARRAY) out.println(p + "xdrs.xdr_encode_int(" + n + ".length);");
            out.println(p + "for (int i__ = 0; i__ < " + n + ".length; i__++)");
            out.println(p + "  " + encElem(n + "[i__]"));
        }
    }

    void printDecoder(PrintWriter out, int indent)
    {
        if (isVoid()) return;
        String p = pad(indent), n = name.image;
        if (isOpaque())
            out.println(p + n + " = xdrs.xdr_decode_opaque(" + (shape == FIXED_ARRAY ? sizeExpr() : "") + ");");
        else if (isString() || shape == SIMPLE)
            out.println(p + decElem(n));
        else if (shape == POINTER) {
            out.println(p + "if (xdrs.xdr_decode_boolean()) {");
            // javaType gives the wrapper class for a basic type, so the pointer decodes into a new
            // wrapper object.
            out.println(p + "  " + n + " = new " + javaType() + "(); " + n + ".xdr_decode(xdrs);");
            out.println(p + "} else " + n + " = null;");
        } else {
            // The array length is either the constant size or the int read from the stream, which
            // matches the prefix written by the encoder.
            out.println(p + n + " = new " + elemType() + "["
                        + (shape == FIXED_ARRAY ? sizeExpr() : "xdrs.xdr_decode_int()") + "];");
            out.println(p + "for (int i__ = 0; i__ < " + n + ".length; i__++) {");
            out.println(p + "  " + decElem(n + "[i__]"));
            out.println(p + "}");
        }
    }

    String objElem(String v)
    {
        // Unlike encElem, this uses getType unchanged, so a String element calls obj_encode_String
        // rather than a lowercase name.
        if (type.isBasicType()) return "XDRObj.obj_encode_" + type.getType() + "(" + v + ")";
        return v + ".obj_encode()";
    }

    String decObjElem(String v, String o)
    {
        if (type.isBasicType()) return v + " = XDRObj.obj_decode_" + type.getType() + "(" + o + ");";
        return v + " = new " + elemType() + "(); " + v + ".obj_decode(" + o + ");";
    }

    /** Puts the object form of the field into the table h__oncint. */
    void printObjEncoder(PrintWriter out, int indent)
    {
        if (isVoid()) return;
        String p = pad(indent), n = name.image;
        if (isOpaque())
            out.println(p + "h__oncint.put(" + key() + ", XDRObj.obj_encode_opaque(" + n + ", "
                        + (shape == FIXED_ARRAY ? sizeExpr() : n + ".length") + "));");
        else if (isString() || (shape == SIMPLE && type.isBasicType()))
            out.println(p + "h__oncint.put(" + key() + ", " + objElem(n) + ");");
        else if (shape == SIMPLE) // a typedef'd pointer gives null, left out like a null pointer
            out.println(p + "{ Object o__ = " + objElem(n) + "; if (o__ != null) h__oncint.put(" + key() + ", o__); }");
        else if (shape == POINTER)
            out.println(p + "if (" + n + " != null) h__oncint.put(" + key() + ", " + n + ".obj_encode());");
        else {
            // The braces scope v__, so several array fields printed into the same method do not
            // clash.
            out.println(p + "{");
            out.println(p + "  Vector v__ = new Vector();");
            out.println(p + "  for (int i__ = 0; i__ < " + n + ".length; i__++)");
            out.println(p + "    v__.addElement(" + objElem(n + "[i__]") + ");");
            out.println(p + "  h__oncint.put(" + key() + ", v__);");
            out.println(p + "}");
        }
    }

    /** Sets the field from its object form in the table h__oncint. */
    void printObjDecoder(PrintWriter out, int indent)
    {
        if (isVoid()) return;
        // o is expression text, so each place it is printed looks the key up again; a variable
        // opaque looks it up twice.
        String p = pad(indent), n = name.image, o = "h__oncint.get(" + key() + ")";
        if (isOpaque())
            out.println(p + n + " = XDRObj.obj_decode_opaque(" + o + ", "
                        + (shape == FIXED_ARRAY ? sizeExpr() : "((byte[])" + o + ").length") + ");");
        else if (isString() || shape == SIMPLE)
            out.println(p + decObjElem(n, o));
        else if (shape == POINTER) {
            // A key missing from the table means the encoder saw a null pointer, so the field is
            // set back to null.
            out.println(p + "if (" + o + " != null) {");
            out.println(p + "  " + n + " = new " + javaType() + "(); " + n + ".obj_decode(" + o + ");");
            out.println(p + "} else " + n + " = null;");
        } else {
            out.println(p + "{");
            out.println(p + "  Vector v__ = (Vector)" + o + ";");
            // The array takes its length from the Vector's size, because the table holds no
            // separate count.
            out.println(p + "  " + n + " = new " + elemType() + "[v__.size()];");
            out.println(p + "  for (int i__ = 0; i__ < " + n + ".length; i__++) {");
            out.println(p + "    " + decObjElem(n + "[i__]", "v__.elementAt(i__)"));
            out.println(p + "  }");
            out.println(p + "}");
        }
    }
}
