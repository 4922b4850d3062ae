import java.io.PrintWriter;

/**
 * A procedure of a program version: prints its client method, its abstract
 * server method, its case of the server's dispatcher and its XML-RPC parts.
 * Procedures are linked through next.
 */
public class JRPC_Proc
{
    /** The name of the procedure. */
    Token name;
    /** The number of the procedure. */
    Token number;
    /** The next procedure of the version. */
    JRPC_Proc next;
    /** The argument type. */
    JRPC_SimpleType arg_type;
    /** The result type. */
    JRPC_SimpleType res_type;

    /** Marks each struct that a procedure of the program takes as its argument. */
    static void markArgTypes(JRPC_Prog prog, JRPC_Definition defs)
    {
        for (JRPC_Version v = prog.vers_list; v != null; v = v.next)
            for (JRPC_Proc p = v.proc_list; p != null; p = p.next)
                for (JRPC_Definition d = defs; d != null; d = d.next)
                    if (d instanceof JRPC_Complex && d.name.image.equals(p.arg_type.type.image)
                        && ((JRPC_Complex) d).complextype_val instanceof JRPC_Struct)
                        ((JRPC_Struct) ((JRPC_Complex) d).complextype_val).is_arg_type = true;
    }

    static boolean isVoid(JRPC_SimpleType t) { return t.type.kind == JrpcgenConstants.VOID; }

    /** The Java type a method takes or returns. */
    static String javaType(JRPC_SimpleType t)
    {
        if (isVoid(t)) return "void";
        return t.isBasicType() ? t.getType() : t.type.image;
    }

    /** The XDRType class that carries a value of the type. */
    static String xdrType(JRPC_SimpleType t)
    {
        if (isVoid(t)) return "XDRvoid";
        return t.isBasicType() ? t.getXDRType() : t.type.image;
    }

    String methodName(Token vers) { return name.image + "_" + vers.image; }

    String params() { return isVoid(arg_type) ? "" : javaType(arg_type) + " arg"; }

    /** The object form of a value v of type t, or the value from the object form o. */
    static String objEncode(JRPC_SimpleType t, String v)
    {
        return t.isBasicType() ? "XDRObj.obj_encode_" + t.getType() + "(" + v + ")" : v + ".obj_encode()";
    }

    /** Declares v of type t and sets it from the object form o. */
    static String objDecode(JRPC_SimpleType t, String v, String o)
    {
        if (t.isBasicType()) return javaType(t) + " " + v + " = XDRObj.obj_decode_" + t.getType() + "(" + o + ");";
        return javaType(t) + " " + v + " = new " + javaType(t) + "(); " + v + ".obj_decode(" + o + ");";
    }

    /** The comment and head of a client method PROC_VERS, up to its opening brace. */
    void printClientHead(PrintWriter out, Token vers, String comment, String exceptions)
    {
        out.println(Jrpcgen.br + "/**");
        out.println(" * " + comment);
        out.println(" */");
        out.println("public " + javaType(res_type) + " " + methodName(vers) + "(" + params()
                    + ") throws " + exceptions + " {");
    }

    void printClientDefinition(PrintWriter out, Token vers)
    {
        printClientHead(out, vers, "Calls the remote procedure " + name.image + " of version " + vers.image + ".",
                        "RPCError, IOException");
        if (isVoid(arg_type)) out.println("  XDRvoid arg__ = new XDRvoid();");
        else if (arg_type.isBasicType()) out.println("  " + xdrType(arg_type) + " arg__ = new " + xdrType(arg_type) + "(arg);");
        else out.println("  " + xdrType(arg_type) + " arg__ = arg;");
        out.println("  " + xdrType(res_type) + " res__ = new " + xdrType(res_type) + "();");
        out.println("  GetClient().Call(" + name.image + ", arg__, res__);");
        if (res_type.isBasicType() && !isVoid(res_type)) out.println("  return res__.value;");
        else if (!isVoid(res_type)) out.println("  return res__;");
        out.println("}");
    }

    void printServerDefinition(PrintWriter out, Token vers)
    {
        out.println("public abstract " + javaType(res_type) + " " + methodName(vers) + "(" + params() + ");");
    }

    void printServerStub(PrintWriter out, Token vers)
    {
        String arg = "";
        if (!isVoid(arg_type)) {
            out.println("        " + xdrType(arg_type) + " arg__ = new " + xdrType(arg_type) + "();");
            out.println("        arg__.xdr_decode(xin);");
            arg = arg_type.isBasicType() ? "arg__.value" : "arg__";
        }
        String call = methodName(vers) + "(" + arg + ")";
        if (isVoid(res_type)) out.println("        " + call + ";");
        else {
            if (res_type.isBasicType())
                out.println("        " + xdrType(res_type) + " res__ = new " + xdrType(res_type) + "(" + call + ");");
            else
                out.println("        " + xdrType(res_type) + " res__ = " + call + ";");
            out.println("        res__.xdr_encode(xout);");
        }
    }

    /** The branch of execute that serves the XML-RPC method PROC_VERS. */
    void printXMLProxy(PrintWriter out, Token vers)
    {
        // XML-RPC hands the full name "handler.PROC_VERS" to a handler.
        out.println("  if (method.substring(method.lastIndexOf('.') + 1).equals(\"" + methodName(vers) + "\")) {");
        String arg = "";
        if (!isVoid(arg_type)) {
            out.println("    " + objDecode(arg_type, "arg__", "params.elementAt(0)"));
            arg = "arg__";
        }
        String call = methodName(vers) + "(" + arg + ")";
        if (isVoid(res_type)) out.println("    " + call + ";" + Jrpcgen.br + "    return Boolean.TRUE;");
        else out.println("    return " + objEncode(res_type, call) + ";");
        out.println("  }");
    }

    /** The method PROC_VERS of the XML-RPC client. */
    void printXMLClientDefinition(PrintWriter out, Token vers)
    {
        printClientHead(out, vers, "Calls the procedure " + name.image + " of version " + vers.image + " through XML-RPC.",
                        "XmlRpcException, IOException, RPCError");
        out.println("  Vector params__ = new Vector();");
        if (!isVoid(arg_type)) out.println("  params__.addElement(" + objEncode(arg_type, "arg") + ");");
        out.println("  Object res__ = execute(Handler + \"." + methodName(vers) + "\", params__);");
        out.println("  if (res__ instanceof XmlRpcException) throw (XmlRpcException) res__;");
        if (!isVoid(res_type))
            out.println("  " + objDecode(res_type, "r__", "res__") + Jrpcgen.br + "  return r__;");
        out.println("}");
    }
}
