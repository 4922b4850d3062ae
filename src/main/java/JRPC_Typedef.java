/*
 * Generates a Java wrapper class for an XDR typedef, turning the aliased declaration into a field
 * named value. After the field come optional constructors, the XDR encode and decode methods, and,
 * when XML proxies are on, object encode and decode methods that pass the value through a
 * one-entry Hashtable. The declaration's name is shared state: it is set back to its own name
 * before each header or constructor call and to value before each body printer. When the method
 * returns, that name is left as value.
 */
import java.io.IOException;

/**
 * A JRPC Typedef definition.
 */
public class JRPC_Typedef extends JRPC_Definition 
{
    /**
     * The declaration this typedef defines.
     */
    JRPC_Declaration typedef_val;
    /**
     * Print the typedef definition.
     */
    void printDefinition() throws IOException 
    {
        // if typedef refers to itself do nothing
        if (name.image.equals(typedef_val.type.type.image))
            return;
        // Every print below goes to fout, between this call and closeClassFile at the end.
        createClassFile(name.image, "was typedef");

        fout.print("  ");
        String old_name = typedef_val.name.image;
        // With this name the declaration is printed as a field called value, whatever the
        // typedef's member was named.
        typedef_val.name.image = "value";
        typedef_val.print(fout);
        
        if( (Jrpcgen.do_constructors) )
        {
           // insert constructor Standard
           typedef_val.name.image = old_name;
           printDefaultConstructor();

           // insert constructor Extended
            typedef_val.name.image = "value";
            fout.println(Jrpcgen.br+"/**");
            fout.println(" * Creates an object of class "+name.image+".");
            fout.println(" * @param     arg_value The value.");
            fout.println(" */"+Jrpcgen.br);
            fout.print("public "+old_name+"(");
            typedef_val.printArg(fout);
            fout.println(")");
            fout.println("{"+Jrpcgen.br+"  value = arg_value;"+Jrpcgen.br+"}");
        }

        // xdr_en-/decode
        typedef_val.name.image = old_name;
        printEncodeHeader();
        typedef_val.name.image = "value";
        typedef_val.printEncoder(fout, 1);
        fout.println("}");

        typedef_val.name.image = old_name;
        printDecodeHeader();
        typedef_val.name.image = "value";
        typedef_val.printDecoder(fout, 1);
        fout.println("}");

        // obj_xdr_en-/decode for xml_proxies
        if( (Jrpcgen.do_xml_proxy) )
        {
           typedef_val.name.image = old_name;
           printObjEncodeHeader();
           // The object encoder stores its result under the key value in this table, and the
           // generated method returns that entry.
           fout.println("  Hashtable h__oncint = new Hashtable(1);"+Jrpcgen.br);
           typedef_val.name.image = "value";
           typedef_val.printObjEncoder(fout, 1);
           fout.println(Jrpcgen.br+"  return h__oncint.get(\"value\");");
           fout.println("}");

           typedef_val.name.image = old_name;
           printObjDecodeHeader();
           typedef_val.name.image = "value";
           // The generated decoder wraps its work in try, so any exception, such as a bad cast of
           // obj, surfaces as RPCDecodeError. A null obj leaves the table empty.
           fout.println("  try {");
           fout.println("    Hashtable h__oncint = new Hashtable(1);");
           fout.println("    if (obj != null)");
           fout.println("      h__oncint.put(\"value\", obj);"+Jrpcgen.br);

           typedef_val.printObjDecoder(fout, 2);
           fout.println("  }"+Jrpcgen.br+" catch (Exception e) {"+Jrpcgen.br+"    throw new RPCDecodeError(\"Wrong Parameter Type\");");
           fout.println("  }"+Jrpcgen.br+"}");
        }

        closeClassFile();
    }
}
