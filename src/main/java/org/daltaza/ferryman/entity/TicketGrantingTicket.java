/*
 * Models a granting ticket tied to an account and derives service tickets from it. Each
 * service-ticket id is this ticket's hex id minus the serialized issue time, written in base 36,
 * and that time is stored so ServiceTicket can add it back.
 */
package org.daltaza.ferryman.entity;

import java.math.BigInteger;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.daltaza.doraemon.domain.Createable;
import org.daltaza.doraemon.domain.Entity;
import org.daltaza.doraemon.security.exception.TicketAuthenticationException;
import org.daltaza.doraemon.utils.GsonUtils;

/**
 *
 * 描述 : 票据(Ticket Granting Ticket)
 *
 */
public class TicketGrantingTicket extends Entity implements Createable {
    private String accountId;
    private Integer expire;
    private Date createTime;

    //创建 ST 票据
    public ServiceTicket createTicket() {
        // Both the id and the account must be present before a service ticket can be derived.
        if (StringUtils.isBlank(getId()) || StringUtils.isBlank(accountId)) {
            throw new TicketAuthenticationException("无效的登录凭证");
        }
        // This one Date is both subtracted and stored on the service ticket, so the subtraction
        // can be reversed exactly.
        Date date = new Date();
        // Treats the id as hex, subtracts the time and writes the result in base 36. Example: "ff"
        // is 255, minus time 100 leaves 155, stored as "4b". A time larger than the id gives a
        // negative value with a leading minus sign, which BigInteger still parses back.
        BigInteger id = new BigInteger(getId(), 16);
        BigInteger time = new BigInteger(GsonUtils.serialize(date));

        ServiceTicket st = new ServiceTicket();
        st.setId(id.subtract(time).toString(36));
        // Expiry is copied unchanged; the granting ticket's own createTime plays no part here.
        st.setExpire(expire);
        st.setCreateTime(date);

        return st;
    }

    public String getAccountId() {
        return accountId;
    }

    public Integer getExpire() {
        return expire;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setExpire(Integer expire) {
        this.expire = expire;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
