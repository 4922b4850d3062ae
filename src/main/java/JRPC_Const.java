import java.io.IOException;

/** Represents a 'const' declaration. */
public class JRPC_Const extends JRPC_Definition {
  Token const_val;

  void printDefinition() throws IOException
 {
    // String, floating point and character literals and identifiers are copied verbatim; only
    // integer literals are parsed to choose between int and long.
    if (const_val.kind == JrpcgenConstants.STRING_LITERAL)
    {
      Jrpcgen.classheader.append("public static final String "   + name.image + " = " + const_val.image + ";"+Jrpcgen.br);
    }
    else if (const_val.kind == JrpcgenConstants.FLOATING_POINT_LITERAL)
    {
      Jrpcgen.classheader.append("public static final double "   + name.image + " = " + const_val.image + ";"+Jrpcgen.br);
    }
    else if (const_val.kind == JrpcgenConstants.CHARACTER_LITERAL)
    {
      Jrpcgen.classheader.append("public static final char "   + name.image + " = " + const_val.image + ";"+Jrpcgen.br);
    }
    else if (const_val.kind == JrpcgenConstants.IDENTIFIER)
    {
      Jrpcgen.classheader.append("public static final int "   + name.image + " = " + const_val.image + ";"+Jrpcgen.br);
    }
    else
    {
      int raddix = 10;
      long val;
      boolean is_long = false;
      String strVal = const_val.image;
      // The suffix is cut so Long.parseLong accepts the digits; is_long keeps the choice of type.
      if (strVal.indexOf("l")>=0)
      {
        strVal = strVal.substring(0,strVal.indexOf("l"));
        is_long = true;
      }
      else if (strVal.indexOf("L")>=0)
      {
        strVal = strVal.substring(0,strVal.indexOf("L"));
        is_long = true;
      }
      // A leading 0 selects octal and 0x hex; x becomes 0 so parsing works: "017" is 15, "0x1F"
      // becomes "001F", 31; a lone "0" stays decimal.
      if (strVal.startsWith("0") && strVal.length()>1)
      {
        raddix = 8;
        if (strVal.charAt(1)=='x')
          raddix = 16;
        strVal = strVal.replace('x','0');
      }
      // The same for negatives: "-0x10" becomes "-0010", parsed as -16.
      if (strVal.startsWith("-0") && strVal.length()>2)
      {
        raddix = 8;
        if (strVal.charAt(2)=='x')
          raddix = 16;
        strVal = strVal.replace('x','0');
      }
      // A malformed literal or one beyond the long range throws NumberFormatException.
      val = Long.parseLong(strVal,raddix);
      // values outside the int range are emitted as long
      if ((val >= 0 && (val & 0xffffffff80000000L) != 0L)||
          (val < 0  && (val & 0xffffffff80000000L) != (-2147483648)))
      {
        if (is_long == false)
          const_val.image = const_val.image + "L";
        is_long = true;
      }
      if (is_long == true)
        Jrpcgen.classheader.append("public static final long "   + name.image + " = " + const_val.image + ";"+Jrpcgen.br);
      else
        Jrpcgen.classheader.append("public static final int "   + name.image + " = " + const_val.image + ";"+Jrpcgen.br);
    }
  }

  /**
   * Records which class holds an identifier constant; an entry owned by the interface name is kept,
   * any other is replaced by the latest caller.
   */
  static void putConst(Token constName, String className){
    if (constName.kind == JrpcgenConstants.IDENTIFIER) {
        String s = (String)Jrpcgen.symtab.get(constName.image);
        if (s == null || (! s.equals(Jrpcgen.interfacename)))
            Jrpcgen.symtab.put(constName.image, className);// add or overwrite
    }
  }

  /**
   * Returns Class.NAME when the owner is recorded, otherwise the bare name; tokens of other kinds
   * come back unchanged.
   */
  static String getConst(Token constName) {
    if (constName.kind == JrpcgenConstants.IDENTIFIER) {
        String s = (String)Jrpcgen.symtab.get(constName.image);
        if (s != null) {
            s = s + "." + constName.image;
        }
        else
            s = constName.image;
        return s;
    }
    return constName.image;
  }

};
