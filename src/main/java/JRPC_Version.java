import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class specifies an JRPC version clause.
 * It contains number and name of the clause and
 * refers to the rpc procedures, contained in this version.
 */
public class JRPC_Version 
{
    /**
     * The name of the clause.
     */
    Token name;
    /**
     * A list of the contained procedures.
     */
    JRPC_Proc proc_list;
    /**
     * The number of the clause.
     */
    Token number;

    /**
     * Next version clause of the same program; null ends the list.
     */
    JRPC_Version next;

    /**
     * Prints the version ID once per program and each procedure ID once, so repeated definitions
     * do not produce duplicate constant declarations.
     */
    void printConstants(PrintWriter out, JRPC_Prog prog) throws IOException 
    {
        // The version id must be printed only once, even with
        // multiple version definitions.
        if (prog.isFirstVersDef(this))
        {
           out.println(Jrpcgen.br+"/** Version ID of the interface. */");
           out.println("public static final int "+name.image+
               " = "+number.image+";" + Jrpcgen.br);
        }

        // Print the procedures, but only if they are
        // not already declared under the same ID
        JRPC_Proc proc_l = proc_list;
        while (proc_l != null) 
        {
            // A procedure already declared under an earlier version is skipped, because a second
            // field with the same name would not compile.
            if (prog.isFirstProgDef(proc_l))
                out.println("public static final int "+proc_l.name.image+
                    " = "+proc_l.number.image+";");
            proc_l = proc_l.next;
        }
    }

    void printClientDefinition(PrintWriter out) throws IOException 
    {
        JRPC_Proc proc_l = proc_list;
        while (proc_l != null) 
        {
            // Each procedure is generated with this version's number token.
            proc_l.printClientDefinition(out, number);
            proc_l = proc_l.next;
        }
    }

    void printServerDefinition(PrintWriter out) throws IOException 
    {
        JRPC_Proc proc_l = proc_list;
        while (proc_l != null) 
        {
            proc_l.printServerDefinition(out, number);
            proc_l = proc_l.next;
        }
    }

    void printServerStub(PrintWriter out) throws IOException 
    {
        JRPC_Proc proc_l = proc_list;
        while (proc_l != null) 
        {
            // Each procedure becomes a case labelled by its constant name and returns true, so the
            // generated switch never falls through to the next case.
            out.println("      case "+proc_l.name.image+": {");
            proc_l.printServerStub(out, number);
            out.println("        return true;");
            out.println("      }"+Jrpcgen.br);
            proc_l = proc_l.next;
        }
    }

    void printXMLProxies(PrintWriter out) throws IOException
    {
        JRPC_Proc proc_l = proc_list;
        while (proc_l != null)
        {
           proc_l.printXMLProxy(out, number);
           proc_l = proc_l.next;
        }
    }

    void printXMLClientDefinition(PrintWriter out) throws IOException
    {
        JRPC_Proc proc_l = proc_list;
        while (proc_l != null)
        {
           proc_l.printXMLClientDefinition(out, number);
           proc_l = proc_l.next;
        }
    }
}
