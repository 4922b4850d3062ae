/*
 * Generates the Java class text for one enum, struct or union definition held in complextype_val,
 * writing it through fout between createClassFile and closeClassFile. Each branch emits the fields
 * first. It then adds constructors when Jrpcgen.do_constructors is set, then an XDR encode method
 * and a decode method. Object encode and decode methods that go through a Hashtable or Integer
 * follow when Jrpcgen.do_xml_proxy is set. Identifier constants in enum values and union case
 * labels are resolved with JRPC_Const.getConst, which qualifies them with the class recorded in
 * Jrpcgen.symtab.
 */
import java.io.IOException;

public class JRPC_Complex extends JRPC_Definition {
  /**
   * The parsed body whose exact class picks the branch in printDefinition; the union branch
   * renames its declarations in place, so a second call would see the changed names.
   */
  JRPC_Type complextype_val;


  /**
   * Emits one complete class; complextype_val must be set, because it is dereferenced before any
   * branch is chosen.
   */
  void printDefinition () throws IOException
  {
    // Dispatch compares exact classes, so a subclass of these types matches no branch and
    // nothing is emitted for it.
    if (complextype_val.getClass() == JRPC_Enum.class)
    {
      createClassFile(name.image, "was enum");
      JRPC_Enum e = (JRPC_Enum)complextype_val;
      JRPC_Const p = null;
      // Text of the most recent explicit enum value; this local hides the inherited name field,
      // which is why the lines below write this.name.
      String name = null;
      // Offset added to the last explicit value; it restarts at 1 after each explicit value and
      // counts from 0 when there has been none.
      int i = 0;
      StringBuffer const_str=new StringBuffer();
      for (p=e.enum_list; p!=null; p = (JRPC_Const)p.next)
      {
          fout.println();
          fout.println("/** Constant for enum "+this.name.image+"*/");
          fout.print("public static final int "+p.name.image+" = ");
          // Worked example: enum { A, B = 5, C, D } prints A = 0, B = 5, C = 5 + 1, D = 5 + 2. An
          // identifier value is qualified by getConst, so a later member becomes something like
          // Cls.X + 1.
          if (p.const_val != null)
          {
            name = JRPC_Const.getConst(p.const_val);
            fout.print(name);
            i = 1;
          }
          else
            if (name == null)
              fout.print(i++);
            else
              fout.print(name+ " + " +i++);
          fout.println(";");
      }
      fout.println();
      // Every enum class holds its value in one int field, which the encoder below writes and the
      // decoder reads as a single XDR int.
      fout.println("  public int value;");
      // With constructors enabled, an enum gets the default constructor plus one that takes the
      // int value.
      if (Jrpcgen.do_constructors)
      {
        printDefaultConstructor();
        fout.println(Jrpcgen.br+"/**");
        fout.println(" * Creates an object of class "+this.name.image+".");
        fout.println(" * @param     arg_value The value of the enum.");
        fout.println(" */"+Jrpcgen.br);
        fout.println("public "+this.name.image+"(int arg_value)");
        fout.println("{"+Jrpcgen.br+"  value = arg_value;"+Jrpcgen.br+"}");
      }
      printEncodeHeader();
      fout.println("  xdrs.xdr_encode_int(value);"+Jrpcgen.br+"}");
      printDecodeHeader();
      fout.println("  value = xdrs.xdr_decode_int();"+Jrpcgen.br+"}");
      if (Jrpcgen.do_xml_proxy)
      {
        printObjEncodeHeader();
        // Object form of an enum is a boxed Integer. The decoder casts obj back and turns any
        // exception, including a failed cast, into RPCDecodeError.
        fout.println("  return new Integer(value);"+Jrpcgen.br+"}");
        printObjDecodeHeader();
        fout.println("  Integer i;"+Jrpcgen.br+"  try {");
        fout.println("    i = (Integer)obj;"+Jrpcgen.br+"  }");
        fout.println("  catch (Exception e) {"+Jrpcgen.br+"    throw new RPCDecodeError(\"Wrong Parameter Type\");");
        fout.println("  }"+Jrpcgen.br+"  value = i.intValue();"+Jrpcgen.br+"}");
      }
      // Each branch closes the class file it opened, so that output for the next definition starts
      // in a fresh file.
      closeClassFile();
    }
    else if (complextype_val.getClass() == JRPC_Struct.class)
    {
      JRPC_Declaration d;
      createClassFile(name.image, "was struct");
      JRPC_Struct s = (JRPC_Struct)complextype_val;

      {
        // Fields are printed in declaration order, and the constructor, encoder and decoder below
        // all walk the same list in that order.
        for (d = s.struct_list; d!=null; d = d.next)
        {
          fout.print("  ");
          d.print(fout);
        }
      }
      // An empty struct gets no constructors at all.
      if (s.struct_list != null && Jrpcgen.do_constructors)
      {
      	printDefaultConstructor();
      	// void components get no constructor argument
      	if (s.struct_list!=null && s.struct_list.type.type.kind!=JrpcgenConstants.VOID)
      	{
      	  // Reached only when the first component is not void; a struct whose first component is
      	  // void gets just the default constructor.
      	  fout.println(Jrpcgen.br+"/**");
      	  fout.println(" * Creates an object of class "+this.name.image+".");
      	  for (d=s.struct_list; d!=null; d=d.next)
      	  {
      	    if (d.type.type.kind!=JrpcgenConstants.VOID)
      	      fout.println(" * @param     arg_"+d.name.image+" The value of the "+d.name.image+" component.");
      	  }
      	  fout.println(" */"+Jrpcgen.br);
          fout.print("public "+this.name.image+"(");
          // Starting from the head keeps argument order equal to field order.
          d = s.struct_list;
          if (d.type.type.kind!=JrpcgenConstants.VOID) d.printArg(fout);
          // The first component is printed above, so each further argument follows a comma.
          while (d.next!=null)
          {
            d=d.next;
            if (d.type.type.kind!=JrpcgenConstants.VOID)
            {
              fout.print(", ");
              d.printArg(fout);
            }
          }
          fout.println(")"+Jrpcgen.br+"{");
          for (d=s.struct_list; d!=null; d=d.next)
            if (d.type.type.kind!=JrpcgenConstants.VOID)
              fout.println("  "+d.name.image+" = arg_"+d.name.image+";");
          fout.println("}");
        }
      }
      printEncodeHeader();
      // When version_code is on, argument structs start with one extra int on the wire. The
      // decoder reads one int and rejects it unless its low 8 bits are zero; 0x300 & 0xff is 0, so
      // the value written here passes.
      if (Jrpcgen.version_code && s.is_arg_type)
        fout.println("  xdrs.xdr_encode_int(0x300);");
      // Encoder and decoder walk the list in the same order, so the wire layout is the declaration
      // order; changing one loop without the other breaks round trips.
      for (d = s.struct_list; d!=null; d=d.next)
        d.printEncoder(fout,1);
      fout.println("}");
      printDecodeHeader();
      if (Jrpcgen.version_code && s.is_arg_type)
      {
        fout.println("  if ((xdrs.xdr_decode_int() & 0xff) != 0)");
        fout.println("    throw new RPCDecodeError(\"Wrong version code\");");
      }
      for (d = s.struct_list; d!=null; d=d.next)
        d.printDecoder(fout,1);
      fout.println("}");
      if (Jrpcgen.do_xml_proxy)
      {
        printObjEncodeHeader();
        // The object encoder collects each component into the Hashtable h__oncint through
        // printObjEncoder and returns that table.
        fout.println("  Hashtable h__oncint = new Hashtable();"+Jrpcgen.br);
        for (d = s.struct_list; d!=null; d=d.next)
          d.printObjEncoder(fout,1);
        fout.println(Jrpcgen.br+"  return h__oncint;");
        fout.println("}");
        printObjDecodeHeader();
        // Component decoders run inside the try at indent 2, so a wrong object type or missing
        // entry surfaces as RPCDecodeError.
        fout.println("  try {"+Jrpcgen.br+"    Hashtable h__oncint = (Hashtable)obj;"+Jrpcgen.br);
        for (d = s.struct_list; d!=null; d=d.next)
          d.printObjDecoder(fout,2);
        fout.println("  }"+Jrpcgen.br+"  catch (Exception e) {");
        fout.println("    throw new RPCDecodeError(\"Wrong Parameter Type\");"+Jrpcgen.br+"  }");
        fout.println("}");
      }
      closeClassFile();
    }
    else if (complextype_val.getClass() == JRPC_Union.class)
    {
      JRPC_Declaration d;
      JRPC_Case c;
      createClassFile(name.image, "was union");
      JRPC_Union u = (JRPC_Union)complextype_val;

      {
        fout.print("  ");
        // The selector field is emitted before any arm's fields, and each arm is preceded by a
        // comment naming its case value.
        u.selector.print(fout);
        for (c = u.case_list; c!=null; c = c.next)
        {
          fout.println("  /* "+c.case_val.image+": */");
          for (d = c.decl_list; d!=null; d=d.next)
          {
            // Declarations without a name, such as void arms, are skipped by the renaming and only
            // printed.
            if (d.name!=null){
            // names used in several arms get the case value appended
            for (JRPC_Case cc=c.next; cc!=null; cc=cc.next)
            {
              for (JRPC_Declaration decl=cc.decl_list; decl!=null; decl=decl.next)
              {
                if ((decl.name!=null) && (d.name.image.equals(decl.name.image)))
                {
                    // Worked example: arms 1 and 2 that both declare x become fields x_1 and x_2,
                    // and the earlier name is kept in orig_name. Because the tokens are changed in
                    // place, the encode and decode loops below use the new names.
                    d.orig_name = d.name.image;
                    d.name.image = d.name.image + "_" +c.case_val.image;
                    decl.orig_name = decl.name.image;
                    decl.name.image = decl.name.image + "_" + cc.case_val.image;
                }
              }
            }
            for (JRPC_Declaration decl=u.default_case; decl!=null; decl=decl.next)
            {
              if ((decl.name!=null) && (d.name.image.equals(decl.name.image)))
              {
                // A name shared by an arm and the default arm is suffixed too: arm 1 x with
                // default x gives x_1 and x_default.
                d.name.image = d.name.image + "_" +c.case_val.image;
                decl.name.image = decl.name.image + "_default";
              }
            }
            }
            fout.print("  ");
            d.print(fout);
          }
        }
        if (u.default_case!=null)
          fout.println("  /* default: */");
        for (d = u.default_case; d!=null; d = d.next)
        {
          fout.print("  ");
          d.print(fout);
        }
      }
      printEncodeHeader();
      // The selector is encoded before the switch, and the decoder below decodes it before its
      // switch, so each case reads a value that is already set.
      u.selector.printEncoder(fout,1);
      // Java cannot switch on boolean, so a bool selector is mapped to 1 or 0, and the TRUE and
      // FALSE labels become case 1 and case 0. Basic selectors are switched on directly; any other
      // selector is an enum class, switched on its value field.
      boolean is_bool = (u.selector.type.type.kind == JrpcgenConstants.BOOL);
      if (is_bool) { fout.println("  int bool = "+u.selector.name.image+"?1:0;"); fout.println("  switch (bool) {"); }
      else if (u.selector.type.isBasicType()) { fout.println("  switch ("+u.selector.name.image+") {"); }
      else { fout.println("  switch ("+u.selector.name.image+".value) {");}
      for (c = u.case_list; c!=null; c = c.next)
      {
        if (is_bool == true && c.case_val.image.equals("TRUE" )) { fout.println("  case 1:");   }
        else if (is_bool == true && c.case_val.image.equals("FALSE")) { fout.println("  case 0:");   }
        else if (c.case_val.kind == JrpcgenConstants.IDENTIFIER) {
            // With a basic selector, an identifier label goes through getConst, e.g. MAX recorded
            // for class Foo gives case Foo.MAX. Otherwise it is qualified by the selector's type
            // name, e.g. case color.RED.
            if (u.selector.type.isBasicType()) {
                    fout.println("  case "+JRPC_Const.getConst(c.case_val)+":");
            } else {
                fout.println("  case "+u.selector.type.type.image+"."+c.case_val.image+":");
            }
        }
        else fout.println("  case "+c.case_val.image+":");
        for (d = c.decl_list; d!=null; d=d.next)
          d.printEncoder(fout,2);
        // An arm with no declarations gets no break and falls through into the next label, so
        // stacked case values share one body.
        if (c.decl_list!=null)
          fout.println("    break;");
      }
      // The default label comes last, so its body needs no break.
      if (u.default_case!=null)
          fout.println("  default:");
      for (d = u.default_case; d!=null; d = d.next)
        d.printEncoder(fout,2);
      fout.println("  }");
      fout.println("}");
      printDecodeHeader();
      u.selector.printDecoder(fout,1);
      // The decoder repeats the encoder's label logic; both must produce the same labels for the
      // same arms or decoding picks the wrong fields.
      is_bool = (u.selector.type.type.kind == JrpcgenConstants.BOOL);
      if (is_bool) { fout.println("  int bool = "+u.selector.name.image+"?1:0;"); fout.println("  switch (bool) {"); }
      else if (u.selector.type.isBasicType()) { fout.println("  switch ("+u.selector.name.image+") {"); }
      else { fout.println("  switch ("+u.selector.name.image+".value) {");}
      for (c = u.case_list; c!=null; c = c.next)
      {
        if (is_bool == true && c.case_val.image.equals("TRUE" )) { fout.println("  case 1:");   }
        else if (is_bool == true && c.case_val.image.equals("FALSE")) { fout.println("  case 0:");   }
        else if (c.case_val.kind == JrpcgenConstants.IDENTIFIER) {
            if (u.selector.type.isBasicType()) {
                    fout.println("  case "+JRPC_Const.getConst(c.case_val)+":");
            } else {
                fout.println("  case "+u.selector.type.type.image+"."+c.case_val.image+":");
            }
        }

        else fout.println("  case "+c.case_val.image+":");

        for (d = c.decl_list; d!=null; d=d.next)
          d.printDecoder(fout,2);
        if (c.decl_list!=null)
          fout.println("    break;");
      }
      if (u.default_case!=null)
          fout.println("  default:");
      for (d = u.default_case; d!=null; d = d.next)
        d.printDecoder(fout,2);
      fout.println("  }");
      fout.println("}");
      if (Jrpcgen.do_xml_proxy)
      {
        printObjEncodeHeader();
        fout.println("  Hashtable h__oncint = new Hashtable();"+Jrpcgen.br);
        // The selector goes into the Hashtable first, and then the chosen arm adds its fields at
        // indent 3.
        u.selector.printObjEncoder(fout,1);
        is_bool = (u.selector.type.type.kind == JrpcgenConstants.BOOL);
        if (is_bool) { fout.println("  int bool = "+u.selector.name.image+"?1:0;"); fout.println("  switch (bool) {"); }
        else if (u.selector.type.isBasicType()) { fout.println("  switch ("+u.selector.name.image+") {"); }
        else { fout.println("  switch ("+u.selector.name.image+".value) {");}
        for (c = u.case_list; c!=null; c = c.next)
        {
          if (is_bool == true && c.case_val.image.equals("TRUE" )) { fout.println("    case 1:");   }
        else if (is_bool == true && c.case_val.image.equals("FALSE")) { fout.println("    case 0:");   }
          else if (c.case_val.kind == JrpcgenConstants.IDENTIFIER) {
            if (u.selector.type.isBasicType()) {
                    fout.println("    case "+JRPC_Const.getConst(c.case_val)+":");
            } else {
                fout.println("    case "+u.selector.type.type.image+"."+c.case_val.image+":");
            }
          }

        else fout.println("    case "+c.case_val.image+":");
          for (d = c.decl_list; d!=null; d=d.next)
            d.printObjEncoder(fout,3);
          if (c.decl_list!=null)
            fout.println("      break;");
        }
        if (u.default_case!=null)
            fout.println("    default:");
        for (d = u.default_case; d!=null; d = d.next)
          d.printObjEncoder(fout,3);
        fout.println("  }");
        fout.println(Jrpcgen.br+"  return h__oncint;");
        fout.println("}");
        printObjDecodeHeader();
        fout.println("  try {"+Jrpcgen.br+"    Hashtable h__oncint = (Hashtable)obj;"+Jrpcgen.br);
        // The selector is read back from the Hashtable inside the try, so the case bodies sit at
        // indent 4. Any failure in them is reported as RPCDecodeError by the catch printed after
        // the switch.
        u.selector.printObjDecoder(fout,2);
        is_bool = (u.selector.type.type.kind == JrpcgenConstants.BOOL);
        if (is_bool) { fout.println("    int bool = "+u.selector.name.image+"?1:0;"); fout.println("    switch (bool) {"); }
        else if (u.selector.type.isBasicType()) { fout.println("    switch ("+u.selector.name.image+") {"); }
        else { fout.println("    switch ("+u.selector.name.image+".value) {");}
        for (c = u.case_list; c!=null; c = c.next)
        {
          if (is_bool == true && c.case_val.image.equals("TRUE" )) { fout.println("      case 1:");   }
          else if (is_bool == true && c.case_val.image.equals("FALSE")) { fout.println("      case 0:");   }
          else if (c.case_val.kind == JrpcgenConstants.IDENTIFIER) {
            if (u.selector.type.isBasicType()) {
                    fout.println("      case "+JRPC_Const.getConst(c.case_val)+":");
            } else {
                fout.println("      case "+u.selector.type.type.image+"."+c.case_val.image+":");
            }
          }

        else fout.println("      case "+c.case_val.image+":");
          for (d = c.decl_list; d!=null; d=d.next)
          {
            d.printObjDecoder(fout,4);
          }
          if (c.decl_list!=null)
            fout.println("        break;");
        }
        if (u.default_case!=null)
            fout.println("      default:");
        for (d = u.default_case; d!=null; d = d.next)
          d.printObjDecoder(fout,4);
        fout.println("    }"+Jrpcgen.br+"  }"+Jrpcgen.br+"  catch (Exception e) {");
        fout.println("    throw new RPCDecodeError(\"Wrong Parameter Type\");"+Jrpcgen.br+"  }");
        fout.println("}");
      }
      // Closes the union's class file after all generated methods have been written.
      closeClassFile();
    }
  }
}
