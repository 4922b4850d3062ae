/**
 * One case label of a union with its declarations; a label without
 * declarations shares those of the next one.
 */
public class JRPC_Case
{
    /** The case value. */
    Token case_val;
    /** The declarations of this arm, or null. */
    JRPC_Declaration decl_list;
    /** The next case of the union. */
    JRPC_Case next;
}
