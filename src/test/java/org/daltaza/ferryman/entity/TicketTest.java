/*
 * Unit tests for the ticket entities. A ServiceTicket created from a TicketGrantingTicket must
 * report that ticket's id, and both types throw TicketAuthenticationException when a required
 * field is blank or null. The tgt helper sets only id and account id, which the first test shows
 * is enough for createTicket.
 */
package org.daltaza.ferryman.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Date;

import org.daltaza.doraemon.security.exception.TicketAuthenticationException;
import org.junit.Test;

public class TicketTest {

    private static TicketGrantingTicket tgt(String id, String accountId) {
        TicketGrantingTicket tgt = new TicketGrantingTicket();
        tgt.setId(id);
        tgt.setAccountId(accountId);
        return tgt;
    }

    @Test
    public void serviceTicketLeadsBackToItsGrantingTicket() {
        ServiceTicket st = tgt("9f3a7c01d2e4b5a6c7d8e9f00112233", "account-1").createTicket();
        assertEquals("9f3a7c01d2e4b5a6c7d8e9f00112233", st.getTicketGrantingTicketId());
    }

    @Test
    public void grantingTicketWithoutIdOrAccountIsRefused() {
        // A whitespace-only id is refused just like a missing one.
        assertThrows(TicketAuthenticationException.class, () -> tgt(" ", "account-1").createTicket());
        assertThrows(TicketAuthenticationException.class, () -> tgt("9f3a", null).createTicket());
    }

    @Test
    public void serviceTicketWithoutIdOrCreateTimeIsRefused() {
        ServiceTicket st = new ServiceTicket();
        st.setCreateTime(new Date());
        // Each field is required on its own: first the id is missing while the time is set, then
        // the id is set and the time is removed.
        assertThrows(TicketAuthenticationException.class, st::getTicketGrantingTicketId);
        st.setId("abc");
        st.setCreateTime(null);
        assertThrows(TicketAuthenticationException.class, st::getTicketGrantingTicketId);
    }
}
