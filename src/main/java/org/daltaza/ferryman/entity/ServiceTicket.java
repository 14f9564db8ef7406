/*
 * Holds a service ticket's id, expiry and creation time, and recovers the issuing granting-ticket
 * id by undoing the arithmetic in TicketGrantingTicket.createTicket.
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
 * 描述 : 服务票据(Service Ticket)
 *
 */
public class ServiceTicket extends Entity implements Createable {
    private Integer expire;
    private Date createTime;

    //重新得到 TGT 票据
    public String getTicketGrantingTicketId() {
        if (StringUtils.isBlank(getId()) || createTime == null) {
            throw new TicketAuthenticationException("无效的票据凭证");
        }
        // Reads the id as base 36, adds the serialized creation time (which must parse as a
        // decimal integer), and prints the sum in base 16. Example: "4b" is 155, plus time 100
        // gives 255, returned as "ff".
        BigInteger id = new BigInteger(getId(), 36);
        BigInteger time = new BigInteger(GsonUtils.serialize(createTime));
        return id.add(time).toString(16);
    }

    public Integer getExpire() {
        return expire;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setExpire(Integer expire) {
        this.expire = expire;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
