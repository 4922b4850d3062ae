/*
 * Encodes and decodes the header of an RPC reply: the transaction id, the REPLY message type and
 * the reply status, then either the verifier and accept status for an accepted reply or the reject
 * status for a denied one. The servers in this package reuse one instance across calls, so its
 * fields keep values from earlier calls unless they are set again.
 */
package com.quavelia.rpc;

/**
 * RPC reply message header.
 */
class ReplyHeader implements XDRType {
    int xid;
    int rp_stat;

    // Succesful reply fields
    Auth ar_verf;
    int ar_stat;
    /**
     * low and high serve both PROG_MISMATCH and RPC_MISMATCH replies, and they are only written
     * for those two statuses.
     */
    int low = 2;
    int high = 2;

    // Reject fields
    int rj_stat;
    int rj_why;

    public void xdr_encode(XDRStream e) {
        e.xdr_encode_int(xid);
        e.xdr_encode_int(JRPC.kREPLY);
        e.xdr_encode_int(rp_stat);

        if (rp_stat == JRPC.kMSG_ACCEPTED) {
            // An accepted reply needs ar_verf set; each server assigns it before encoding.
            ar_verf.xdr_encode(e);
            e.xdr_encode_int(ar_stat);
            if (ar_stat == JRPC.kPROG_MISMATCH) {
                e.xdr_encode_int(low);
                e.xdr_encode_int(high);
            }
        } else {
            e.xdr_encode_int(rj_stat);
            if (rj_stat == JRPC.kRPC_MISMATCH) {
                e.xdr_encode_int(low);
                e.xdr_encode_int(high);
            }
            else {
                // Any other reject status is followed by rj_why, the authentication failure code.
                e.xdr_encode_int(rj_why);
            }


        }
    }

    public void xdr_decode(XDRStream d)
        throws RPCError {
        xid = d.xdr_decode_int();
        int msg_type = d.xdr_decode_int();

        // A CALL or any other message type fails here, before any status field is read.
        if (msg_type != JRPC.kREPLY) {
            throw new RPCDecodeError("Not a REPLY packet");
        }
        rp_stat = d.xdr_decode_int();
        if (rp_stat == JRPC.kMSG_ACCEPTED) {
            ar_verf = new Auth();
            ar_verf.xdr_decode(d);
            ar_stat = d.xdr_decode_int();
            if (ar_stat == JRPC.kPROG_MISMATCH) {
                low = d.xdr_decode_int();
                high = d.xdr_decode_int();
            }
        } else {
            rj_stat = d.xdr_decode_int();
            if (rj_stat == JRPC.kRPC_MISMATCH) {
                low = d.xdr_decode_int();
                high = d.xdr_decode_int();
            }
            else {
                rj_why = d.xdr_decode_int();
            }
        }
    }



}
