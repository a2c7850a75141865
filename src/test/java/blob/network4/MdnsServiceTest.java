package blob.network4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import blob.common2.CommonUtil;
import blob.dns.DnsMessage;
import blob.executor.ExecutorFacade;
import blob.net3.MulticastTransport;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;

/** The mDNS query that Search sends: a 12-byte header (id, flags, four counts), then the question. */
public class MdnsServiceTest {

    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private final ExecutorFacade previous = CommonUtil.environment;

    @After
    public void restore() {
        CommonUtil.environment = previous;
        executor.shutdownNow();
    }

    @Test
    public void theQueryCarriesItsHeaderAndQuestion() {
        CommonUtil.environment = (ExecutorFacade) Proxy.newProxyInstance(ExecutorFacade.class.getClassLoader(),
                new Class<?>[] {ExecutorFacade.class},
                (proxy, method, args) -> method.getReturnType() == ScheduledThreadPoolExecutor.class ? executor : null);
        List<byte[]> sent = new ArrayList<>();
        MulticastTransport transport = (MulticastTransport) Proxy.newProxyInstance(MulticastTransport.class.getClassLoader(),
                new Class<?>[] {MulticastTransport.class}, (proxy, method, args) -> {
                    if (method.getName().equals("send")) {
                        sent.add((byte[]) args[0]);
                    }
                    return null;
                });
        new MdnsService(new String[] {"_ds2inet._tcp.local"}, response -> { }, transport).sendAnnouncements();

        byte[] query = sent.get(0);
        // 12 header bytes, the name's 21 and its type and class
        assertEquals(37, query.length);
        DnsMessage message = new DnsMessage();
        message.questions = new ArrayList();
        message.answers = new ArrayList();
        message.authorities = new ArrayList();
        message.parse(query, query.length);
        assertFalse(message.isResponse);
        assertEquals(1, message.questionCount);
        assertEquals(0, message.answerCount);
        DnsMessage.Question question = (DnsMessage.Question) message.questions.get(0);
        assertEquals("_ds2inet._tcp.local", question.name);
        assertEquals(12, question.type);
        assertEquals(1, question.clazz);
    }
}
