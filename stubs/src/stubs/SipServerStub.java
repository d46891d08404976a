/*
 * Answers the SIP traffic of the tests with a JAIN-SIP stack and one listener for the requests it
 * delivers. Calls are kept in a map keyed by Call-ID, shared with a single scheduled timer thread
 * that sends the delayed 200 and the far end's BYE. CANCEL or BYE removes the entry and cancels
 * the answer or hang-up still pending on the timer. Each listed call gets its own loopback UDP
 * socket at INVITE, named in the SDP of the 200, and a daemon thread that counts and echoes
 * packets until the socket closes. Responses, timeouts and terminations from the other side are
 * ignored.
 */
package stubs;

import gov.nist.javax.sip.SipStackImpl;
import gov.nist.javax.sip.address.AddressFactoryImpl;
import gov.nist.javax.sip.clientauthutils.DigestServerAuthenticationHelper;
import gov.nist.javax.sip.header.HeaderFactoryImpl;
import gov.nist.javax.sip.message.MessageFactoryImpl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sip.Dialog;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.ProxyAuthorizationHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ToHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * Stand-in for the operator's SIP server, for tests and the start example: a small registrar and
 * called party on 127.0.0.1:5060/udp. Accounts and reachable numbers come from stubs/operator.txt.
 * REGISTER and INVITE are challenged with digest authentication and refused with 403 on a wrong
 * answer; a listed number answers 100, 180, then 200 with its own SDP one second later, and
 * echoes the RTP it receives; an unknown number gets 404. CANCEL, BYE and the far end's own
 * hang-up after the listed seconds work as in a real call.
 */
public final class SipServerStub implements SipListener {
    public static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/operator.txt"));

    public final Map<String, String> accounts = new HashMap<>();
    public final Map<String, Integer> numbers = new HashMap<>();
    /** RTP packets received from callers, all calls together. */
    public final AtomicInteger rtpPackets = new AtomicInteger();

    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final DigestServerAuthenticationHelper digest;
    private final SipStack stack;
    private final SipProvider provider;
    private final HeaderFactory headers;
    private final AddressFactory addresses;
    private final MessageFactory messages;

    private final class Call {
        ServerTransaction invite;
        Dialog dialog;
        DatagramSocket rtp;
        ScheduledFuture<?> pending;
    }

    public static SipServerStub start() throws Exception {
        return new SipServerStub(DATA, 5060);
    }

    public SipServerStub(Path data, int port) throws Exception {
        for (String line : Files.readAllLines(data)) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 3 && f[0].equals("account")) accounts.put(f[1], f[2]);
            if (f.length == 3 && f[0].equals("number")) numbers.put(f[1], Integer.parseInt(f[2]));
        }
        digest = new DigestServerAuthenticationHelper();
        Properties properties = new Properties();
        properties.setProperty("javax.sip.STACK_NAME", "operator-stub-" + System.nanoTime());
        properties.setProperty("gov.nist.javax.sip.TRACE_LEVEL", "0");
        stack = new SipStackImpl(properties);
        headers = new HeaderFactoryImpl();
        addresses = new AddressFactoryImpl();
        messages = new MessageFactoryImpl();
        provider = stack.createSipProvider(stack.createListeningPoint("127.0.0.1", port, "udp"));
        provider.addSipListener(this);
    }

    public void stop() {
        timer.shutdownNow();
        for (Call call : calls.values()) closeRtp(call);
        stack.stop();
    }

    private void respond(ServerTransaction st, Request request, int code) throws Exception {
        st.sendResponse(messages.createResponse(code, request));
    }

    /** Null when the credentials are right, else the code of the answer to send. */
    private Integer refusal(Request request) {
        ProxyAuthorizationHeader auth = (ProxyAuthorizationHeader) request.getHeader(ProxyAuthorizationHeader.NAME);
        if (auth == null) return Response.PROXY_AUTHENTICATION_REQUIRED;
        String password = accounts.get(auth.getUsername());
        return password != null && digest.doAuthenticatePlainTextPassword(request, password) ? null : Response.FORBIDDEN;
    }

    @Override
    public void processRequest(RequestEvent event) {
        Request request = event.getRequest();
        String callId = ((CallIdHeader) request.getHeader(CallIdHeader.NAME)).getCallId();
        try {
            ServerTransaction st = event.getServerTransaction();
            if (st == null && !request.getMethod().equals(Request.ACK)) st = provider.getNewServerTransaction(request);
            switch (request.getMethod()) {
                case Request.REGISTER:
                case Request.INVITE: {
                    Integer refusal = refusal(request);
                    if (refusal != null) {
                        Response response = messages.createResponse(refusal, request);
                        if (refusal == Response.PROXY_AUTHENTICATION_REQUIRED) digest.generateChallenge(headers, response, "operator");
                        st.sendResponse(response);
                    } else if (request.getMethod().equals(Request.REGISTER)) {
                        respond(st, request, Response.OK);
                    } else {
                        invite(st, request, callId);
                    }
                    break;
                }
                case Request.CANCEL:
                case Request.BYE: {
                    respond(st, request, Response.OK);
                    Call call = calls.remove(callId);
                    if (call != null) {
                        if (call.pending != null) call.pending.cancel(false);
                        closeRtp(call);
                        if (request.getMethod().equals(Request.CANCEL)) {
                            respond(call.invite, call.invite.getRequest(), Response.REQUEST_TERMINATED);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invite(ServerTransaction st, Request request, String callId) throws Exception {
        String number = ((SipURI) request.getRequestURI()).getUser();
        Integer hangupAfter = numbers.get(number);
        if (hangupAfter == null) {
            respond(st, request, Response.NOT_FOUND);
            return;
        }
        Call call = new Call();
        call.invite = st;
        call.rtp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        calls.put(callId, call);
        respond(st, request, Response.TRYING);
        Response ringing = messages.createResponse(Response.RINGING, request);
        ((ToHeader) ringing.getHeader(ToHeader.NAME)).setTag("stub" + System.nanoTime());
        st.sendResponse(ringing);
        call.pending = timer.schedule(() -> answer(call, request, ringing, hangupAfter), 1, TimeUnit.SECONDS);
    }

    private void answer(Call call, Request request, Response ringing, int hangupAfter) {
        try {
            Response ok = messages.createResponse(Response.OK, request);
            ok.setHeader(ringing.getHeader(ToHeader.NAME));
            ok.addHeader(headers.createContactHeader(addresses.createAddress("sip:operator@127.0.0.1:" + provider.getListeningPoint("udp").getPort())));
            String sdp = "v=0\r\no=operator 1 1 IN IP4 127.0.0.1\r\ns=call\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
                + "m=audio " + call.rtp.getLocalPort() + " RTP/AVP 0\r\na=rtpmap:0 PCMU/8000\r\na=sendrecv\r\n";
            ok.setContent(sdp, headers.createContentTypeHeader("application", "sdp"));
            call.invite.sendResponse(ok);
            call.dialog = call.invite.getDialog();
            Thread echo = new Thread(() -> echo(call.rtp), "stub-rtp-echo");
            echo.setDaemon(true);
            echo.start();
            if (hangupAfter > 0) call.pending = timer.schedule(() -> hangUp(call), hangupAfter, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hangUp(Call call) {
        try {
            calls.values().remove(call);
            closeRtp(call);
            call.dialog.sendRequest(provider.getNewClientTransaction(call.dialog.createRequest(Request.BYE)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void echo(DatagramSocket socket) {
        byte[] buffer = new byte[1500];
        try {
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                rtpPackets.incrementAndGet();
                socket.send(new DatagramPacket(buffer, packet.getLength(), packet.getSocketAddress()));
            }
        } catch (IOException closed) {
            // the call ended
        }
    }

    private static void closeRtp(Call call) {
        if (call.rtp != null) call.rtp.close();
    }

    @Override
    public void processResponse(ResponseEvent event) {
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
    }

    @Override
    public void processIOException(IOExceptionEvent event) {
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent event) {
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent event) {
    }
}
