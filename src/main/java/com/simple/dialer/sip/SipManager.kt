/*
 * Keeps one SIP account registered and drives outgoing calls through JAIN-SIP, publishing progress
 * on two StateFlows. configure and call hand their work to one worker thread. That thread builds
 * the stack on demand in ensureStack, sends REGISTER or INVITE built by newRequest, and remembers
 * the client transaction. Listener callbacks hop onto the same worker and drop any response or
 * timeout whose transaction is not the remembered one. A 401 or 407 is answered once with
 * credentials, and a 2xx to INVITE starts RtpAudio. init must run before configure, and call does
 * nothing until a configure task has stored an account.
 */
package com.simple.dialer.sip

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.util.Log
import gov.nist.javax.sip.SipStackImpl
import gov.nist.javax.sip.address.AddressFactoryImpl
import gov.nist.javax.sip.header.HeaderFactoryImpl
import gov.nist.javax.sip.message.MessageFactoryImpl
import gov.nist.javax.sip.clientauthutils.AccountManager
import gov.nist.javax.sip.clientauthutils.AuthenticationHelper
import gov.nist.javax.sip.clientauthutils.UserCredentials
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Properties
import java.util.concurrent.Executors
import javax.sip.ClientTransaction
import javax.sip.Dialog
import javax.sip.DialogTerminatedEvent
import javax.sip.IOExceptionEvent
import javax.sip.RequestEvent
import javax.sip.ResponseEvent
import javax.sip.SipListener
import javax.sip.SipProvider
import javax.sip.TimeoutEvent
import javax.sip.TransactionTerminatedEvent
import javax.sip.address.AddressFactory
import javax.sip.header.AuthorizationHeader
import javax.sip.header.CSeqHeader
import javax.sip.header.HeaderFactory
import javax.sip.header.ProxyAuthorizationHeader
import javax.sip.message.MessageFactory
import javax.sip.message.Request
import javax.sip.message.Response

/**
 * The app's SIP engine: registers the account, places one call at a time and carries its audio as
 * RTP/PCMU. JAIN-SIP does the signalling; the states are published for the screens to collect.
 */
object SipManager {

    /**
     * REGISTERING is set by configure, REGISTERED on a 2xx, plain FAILED only on a REGISTER
     * timeout, and FAILED_WITH_REASON carries an exception message or a final response's status
     * line.
     */
    sealed class RegState {
        object NONE : RegState()
        object REGISTERING : RegState()
        object REGISTERED : RegState()
        object FAILED : RegState()
        data class FAILED_WITH_REASON(val message: String) : RegState()
    }

    /**
     * CALLING comes from call, RINGING from 180 or 183, CONNECTED from a 2xx, ERROR from a failure
     * or timeout, and ENDED from a local hangup or a remote BYE.
     */
    enum class CallState { IDLE, CALLING, RINGING, CONNECTED, ERROR, ENDED }

    /**
     * endCall copies the current status, so remoteAddress survives into ERROR and ENDED while
     * errorMessage is replaced, and is null for ENDED.
     */
    data class CallStatus(val state: CallState, val remoteAddress: String = "", val errorMessage: String? = null)

    private const val TAG = "SipManager"

    /**
     * StateFlow drops a value equal to the current one, so a second FAILED_WITH_REASON with the
     * same message is not emitted again.
     */
    private val _regState = MutableStateFlow<RegState>(RegState.NONE)
    val regState: StateFlow<RegState> = _regState
    private val _callStatus = MutableStateFlow(CallStatus(CallState.IDLE))
    val callStatus: StateFlow<CallStatus> = _callStatus

    /**
     * The AccountManager callback reads whichever Account is stored when a challenge arrives, so a
     * later configure changes the credentials used.
     */
    private class Account(val username: String, val password: String, val host: String, val port: Int, val transport: String)

    /**
     * One thread runs every queued task in order, which keeps stack building, sends and response
     * handling from overlapping.
     */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * configure does nothing until init has stored a context here, and init keeps only the first
     * one it gets.
     */
    private var context: Context? = null
    private var account: Account? = null
    private var provider: SipProvider? = null
    private lateinit var headers: HeaderFactory
    private lateinit var addresses: AddressFactory
    private lateinit var messages: MessageFactory
    private lateinit var auth: AuthenticationHelper
    /**
     * Filled by ensureStack and reused in Via, Contact and the SDP offer.
     */
    private var localIp = ""
    private var localPort = 0
    /**
     * Replaced on each REGISTER and each answered challenge, so responses to older transactions
     * fail the identity check.
     */
    private var registerTx: ClientTransaction? = null
    private var inviteTx: ClientTransaction? = null
    private var dialog: Dialog? = null
    private var audio: RtpAudio? = null
    /**
     * Volatile because the rtp-send thread reads it while a UI thread flips it.
     */
    @Volatile private var muted = false

    fun init(context: Context) {
        if (this.context == null) this.context = context.applicationContext
    }

    /** Registers the account; a later call registers again with the new values. */
    fun configure(username: String, password: String, host: String, port: Int, transport: String) {
        // Before init the call returns silently and regState stays as it was.
        if (context == null) return
        // Set on the caller's thread so screens see REGISTERING before the worker gets to the
        // task.
        _regState.value = RegState.REGISTERING
        worker.execute {
            try {
                // Stored inside the task so it is ordered after any earlier queued work that still
                // reads the old account.
                account = Account(username, password, host, port, transport)
                sendRegister()
            } catch (e: Exception) {
                Log.e(TAG, "register: ${e.message}", e)
                _regState.value = RegState.FAILED_WITH_REASON(e.message ?: e.toString())
            }
        }
    }

    /**
     * Returns silently when no configure task has stored an account yet.
     */
    fun call(number: String) {
        val acc = account ?: return
        muted = false
        // Published at once on the caller's thread, e.g. number 1001 with host h gives the remote
        // address sip:1001@h.
        _callStatus.value = CallStatus(CallState.CALLING, "sip:$number@${acc.host}")
        worker.execute {
            try {
                sendInvite(acc, number)
            } catch (e: Exception) {
                Log.e(TAG, "call: ${e.message}", e)
                // A failure while building or sending the INVITE ends the call with the exception
                // message as the error.
                endCall(CallState.ERROR, e.message)
            }
        }
    }

    /**
     * Only a call in CALLING, RINGING or CONNECTED can be hung up; other states return without
     * sending anything.
     */
    fun hangup() {
        val status = _callStatus.value
        if (status.state != CallState.CALLING && status.state != CallState.RINGING && status.state != CallState.CONNECTED) return
        // The transaction and dialog are captured before endCall clears them, so the worker can
        // still address the right call.
        val tx = inviteTx
        val dlg = dialog
        // ENDED is published on the caller's thread before the network request is queued.
        endCall(CallState.ENDED)
        worker.execute {
            try {
                val p = provider ?: return@execute
                // The snapshot state picks the request: a connected call gets a BYE in its dialog,
                // while one still CALLING or RINGING gets a CANCEL of its INVITE.
                if (status.state == CallState.CONNECTED && dlg != null) {
                    dlg.sendRequest(p.getNewClientTransaction(dlg.createRequest(Request.BYE)))
                } else if (tx != null) {
                    p.getNewClientTransaction(tx.createCancel()).sendRequest()
                }
            } catch (e: Exception) {
                Log.e(TAG, "hangup: ${e.message}", e)
            }
        }
    }

    /**
     * The sender checks this once per 20 ms frame, so muting takes effect within one frame.
     */
    fun toggleMute() {
        muted = !muted
    }

    private fun ensureStack(acc: Account) {
        // Connecting a UDP socket sends nothing but makes the OS choose the route, so localAddress
        // is the interface address facing the server.
        val ip = DatagramSocket().use {
            it.connect(InetAddress.getByName(acc.host), acc.port)
            it.localAddress.hostAddress
        }
        val current = provider
        // The stack is reused while the local IP and transport are unchanged, with transport
        // compared ignoring case, e.g. udp matches UDP.
        if (current != null && ip == localIp && current.listeningPoint.transport.equals(acc.transport, true)) return
        // Built directly rather than through SipFactory, whose reflection ties it to one class loader.
        val stack = SipStackImpl(Properties().apply {
            // The stack name carries the IP so a rebuilt stack gets a distinct name when the
            // network changes.
            setProperty("javax.sip.STACK_NAME", "dialer-$ip")
            setProperty("gov.nist.javax.sip.TRACE_LEVEL", "0")
        })
        headers = HeaderFactoryImpl()
        addresses = AddressFactoryImpl()
        messages = MessageFactoryImpl()
        // The client's own port: a free one, never the server's 5060.
        val port = DatagramSocket(0, InetAddress.getByName(ip)).use { it.localPort }
        val p = stack.createSipProvider(stack.createListeningPoint(ip, port, acc.transport))
        p.addSipListener(listener)
        // Credentials are built lazily from the stored account each time a challenge is handled.
        auth = stack.getAuthenticationHelper(AccountManager { _, _ ->
            val a = account!!
            object : UserCredentials {
                override fun getUserName() = a.username
                override fun getPassword() = a.password
                override fun getSipDomain() = a.host
            }
        }, headers)
        // Assigned only after the provider and listener are ready, so an earlier throw leaves no
        // half-built provider in use and the next request tries again.
        provider = p
        localIp = ip
        localPort = port
    }

    /**
     * For REGISTER the user is null, so To equals From, the account's own address; otherwise the
     * Request-URI and To name the dialled user, e.g. user 1001 gives sip:1001@host:port and To
     * sip:1001@host.
     */
    private fun newRequest(acc: Account, method: String, user: String?): Request {
        val p = provider!!
        val uri = addresses.createSipURI(user, acc.host).apply { port = acc.port }
        val self = addresses.createAddress(addresses.createSipURI(acc.username, acc.host))
        val to = if (user == null) self else addresses.createAddress(addresses.createSipURI(user, acc.host))
        // The From tag is a hex form of System.nanoTime and the CSeq always starts at 1.
        val request = messages.createRequest(
            uri, method, p.newCallId, headers.createCSeqHeader(1L, method),
            headers.createFromHeader(self, java.lang.Long.toHexString(System.nanoTime())),
            headers.createToHeader(to, null),
            listOf(headers.createViaHeader(localIp, localPort, acc.transport, null)),
            headers.createMaxForwardsHeader(70)
        )
        // The Contact points at the local IP and port so the server can send requests such as BYE
        // back to this stack.
        val contact = addresses.createSipURI(acc.username, localIp).apply { port = localPort }
        request.addHeader(headers.createContactHeader(addresses.createAddress(contact)))
        return request
    }

    private fun sendRegister() {
        val acc = account!!
        ensureStack(acc)
        val request = newRequest(acc, Request.REGISTER, null)
        // Asks the registrar to keep the binding for 3600 seconds.
        request.addHeader(headers.createExpiresHeader(3600))
        val tx = provider!!.getNewClientTransaction(request)
        // Stored so onRegisterResponse and processTimeout can tell whether an event belongs to the
        // current REGISTER.
        registerTx = tx
        tx.sendRequest()
    }

    private fun sendInvite(acc: Account, number: String) {
        ensureStack(acc)
        // The RTP socket is bound before the INVITE so its port can be advertised in the SDP
        // offer.
        val rtp = RtpAudio(DatagramSocket(0, InetAddress.getByName(localIp)))
        // Kept in audio so endCall can close the socket even if the call is never answered.
        audio = rtp
        val request = newRequest(acc, Request.INVITE, number)
        // The offer has one audio stream, payload 0 (PCMU at 8000 Hz), 20 ms packets and sendrecv,
        // addressed to the local IP.
        val sdp = "v=0\r\no=- 1 1 IN IP4 $localIp\r\ns=call\r\nc=IN IP4 $localIp\r\nt=0 0\r\n" +
            "m=audio ${rtp.socket.localPort} RTP/AVP 0\r\na=rtpmap:0 PCMU/8000\r\na=ptime:20\r\na=sendrecv\r\n"
        request.setContent(sdp, headers.createContentTypeHeader("application", "sdp"))
        val tx = provider!!.getNewClientTransaction(request)
        inviteTx = tx
        tx.sendRequest()
    }

    /** Ends the current call: forgets its transaction and dialog, stops its audio, publishes the state. */
    private fun endCall(state: CallState, errorMessage: String? = null) {
        // This is the only place that clears inviteTx, dialog and audio; it runs on the worker
        // and, from hangup, on the caller's thread.
        inviteTx = null
        dialog = null
        audio?.stop()
        audio = null
        _callStatus.value = _callStatus.value.copy(state = state, errorMessage = errorMessage)
    }

    /**
     * E.g. code 403 with phrase Forbidden gives "403 Forbidden".
     */
    private fun failure(response: Response) = "${response.statusCode} ${response.reasonPhrase}"

    private fun onRegisterResponse(tx: ClientTransaction, response: Response) {
        // Drops responses to a REGISTER that has since been replaced.
        if (tx !== registerTx) return
        val code = response.statusCode
        when {
            // Provisional responses leave REGISTERING in place.
            code < 200 -> Unit
            code < 300 -> _regState.value = RegState.REGISTERED
            (code == 401 || code == 407) && !answered(tx) -> {
                // The rebuilt transaction carries credentials and becomes registerTx, so its own
                // response passes the identity check; a second challenge then fails through
                // answered.
                registerTx = auth.handleChallenge(response, tx, provider, 5).also { it.sendRequest() }
            }
            else -> _regState.value = RegState.FAILED_WITH_REASON(failure(response))
        }
    }

    private fun onInviteResponse(event: ResponseEvent, tx: ClientTransaction, response: Response) {
        if (tx !== inviteTx) return
        val code = response.statusCode
        when {
            // Checked before the general 1xx branch; other provisional codes such as 100 are
            // ignored.
            code == 180 || code == 183 -> _callStatus.value = _callStatus.value.copy(state = CallState.RINGING)
            code < 200 -> Unit
            code < 300 -> {
                val dlg = event.dialog
                // The ACK reuses the CSeq of the 2xx, which differs from 1 when the INVITE was
                // resent after a challenge.
                val cseq = (response.getHeader(CSeqHeader.NAME) as CSeqHeader).seqNumber
                dlg.sendAck(dlg.createAck(cseq))
                dialog = dlg
                // A 2xx with no body parses as empty text, so neither pattern matches.
                val answer = String(response.rawContent ?: ByteArray(0))
                val host = Regex("c=IN IP4 (\\S+)").find(answer)?.groupValues?.get(1)
                val port = Regex("m=audio (\\d+)").find(answer)?.groupValues?.get(1)?.toInt()
                if (host != null && port != null) audio?.start(InetAddress.getByName(host), port)
                _callStatus.value = _callStatus.value.copy(state = CallState.CONNECTED)
            }
            (code == 401 || code == 407) && !answered(tx) -> {
                // Same single retry with credentials as for REGISTER; the new transaction replaces
                // inviteTx.
                inviteTx = auth.handleChallenge(response, tx, provider, 5).also { it.sendRequest() }
            }
            else -> {
                // Any other final response, or a repeated challenge, ends the call with its status
                // line as the error.
                endCall(CallState.ERROR, failure(response))
            }
        }
    }

    /** True when the request already carried credentials, so a second challenge is a refusal. */
    private fun answered(tx: ClientTransaction) =
        tx.request.getHeader(AuthorizationHeader.NAME) != null || tx.request.getHeader(ProxyAuthorizationHeader.NAME) != null

    private val listener = object : SipListener {
        override fun processResponse(event: ResponseEvent) {
            // Responses with no client transaction are ignored; the rest are handled on the worker
            // in order.
            val tx = event.clientTransaction ?: return
            val response = event.response
            worker.execute {
                try {
                    // Dispatches by the CSeq method, so responses to BYE or CANCEL match neither
                    // branch and are dropped.
                    when ((response.getHeader(CSeqHeader.NAME) as CSeqHeader).method) {
                        Request.REGISTER -> onRegisterResponse(tx, response)
                        Request.INVITE -> onInviteResponse(event, tx, response)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "response: ${e.message}", e)
                }
            }
        }

        override fun processRequest(event: RequestEvent) {
            val request = event.request
            // Only BYE is answered; any other incoming request gets no response from this
            // listener.
            if (request.method != Request.BYE) return
            try {
                // The 200 OK goes out from the stack's thread at once, using a new server
                // transaction when the event has none.
                val st = event.serverTransaction ?: provider!!.getNewServerTransaction(request)
                st.sendResponse(messages.createResponse(Response.OK, request))
            } catch (e: Exception) {
                Log.e(TAG, "bye: ${e.message}", e)
            }
            worker.execute {
                // A BYE for a dialog other than the current one is still answered but does not end
                // the current call.
                if (event.dialog != null && event.dialog === dialog) {
                    endCall(CallState.ENDED)
                }
            }
        }

        override fun processTimeout(event: TimeoutEvent) {
            val tx = event.clientTransaction ?: return
            worker.execute {
                if (tx === registerTx) {
                    // A REGISTER timeout has no reason text, unlike other registration failures.
                    _regState.value = RegState.FAILED
                } else if (tx === inviteTx) {
                    // The timeout text is made locally in status-line form to match the errors
                    // from failure.
                    endCall(CallState.ERROR, "408 Request Timeout")
                }
            }
        }

        override fun processIOException(event: IOExceptionEvent) {
            // Logged only; registration and call states are left unchanged.
            Log.w(TAG, "I/O error towards ${event.host}:${event.port}")
        }

        override fun processTransactionTerminated(event: TransactionTerminatedEvent) = Unit

        override fun processDialogTerminated(event: DialogTerminatedEvent) = Unit
    }

    /** One call's audio: microphone to µ-law RTP every 20 ms, and received RTP to the speaker. */
    private class RtpAudio(val socket: DatagramSocket) {
        /**
         * Written by stop on another thread and read in both audio loops, hence volatile.
         */
        @Volatile private var running = true
        private val threads = ArrayList<Thread>()

        /**
         * Runs once a 2xx has supplied the remote media address, starting one sender and one
         * receiver thread on the shared socket.
         */
        fun start(host: InetAddress, port: Int) {
            threads += Thread({ send(host, port) }, "rtp-send").apply { start() }
            threads += Thread({ receive() }, "rtp-receive").apply { start() }
        }

        fun stop() {
            // The flag is cleared first, so the exceptions raised when the closed socket unblocks
            // each loop are not logged as errors.
            running = false
            socket.close()
        }

        private fun send(host: InetAddress, port: Int) {
            // The capture buffer is at least 1600 bytes, i.e. 800 16-bit samples or 100 ms at 8000
            // Hz.
            val minimum = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            val record = AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, maxOf(minimum, 1600)
            )
            // 160 samples at 8000 Hz is one 20 ms frame, matching the ptime in the offer.
            val pcm = ShortArray(160)
            // A 12-byte RTP header followed by one µ-law byte per sample.
            val packet = ByteArray(12 + 160)
            val ssrc = System.nanoTime().toInt()
            var sequence = 0
            var timestamp = 0
            var next = System.nanoTime()
            try {
                record.startRecording()
                while (running) {
                    record.read(pcm, 0, pcm.size)
                    if (!muted) {
                        // 0x80 is RTP version 2 with no padding, extension or CSRC entries, and 0
                        // in the next byte is payload type 0 with the marker bit clear.
                        packet[0] = 0x80.toByte()
                        packet[1] = 0
                        // Only the low 16 bits are written, so the wire sequence wraps from 65535
                        // to 0 while the Int keeps counting.
                        putInt(packet, 2, sequence++, 2)
                        putInt(packet, 4, timestamp, 4)
                        putInt(packet, 8, ssrc, 4)
                        for (i in pcm.indices) packet[12 + i] = linearToUlaw(pcm[i].toInt())
                        socket.send(DatagramPacket(packet, packet.size, host, port))
                    }
                    // The timestamp advances even for muted frames, so the remote side sees the
                    // skipped time as a gap.
                    timestamp += 160
                    // The schedule is absolute: if a pass takes 25 ms, wait comes out negative,
                    // there is no sleep, and the next frame goes out at once to catch up.
                    next += 20_000_000L
                    val wait = (next - System.nanoTime()) / 1_000_000L
                    if (wait > 0) Thread.sleep(wait)
                }
            } catch (e: Exception) {
                if (running) Log.e(TAG, "rtp send: ${e.message}")
            } finally {
                // The recorder is released however the loop ends.
                record.release()
            }
        }

        private fun receive() {
            val minimum = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
            @Suppress("DEPRECATION")
            val track = AudioTrack(
                AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, maxOf(minimum, 1600), AudioTrack.MODE_STREAM
            )
            // A datagram larger than the buffer is cut to its size by DatagramSocket.
            val buffer = ByteArray(1500)
            try {
                track.play()
                while (running) {
                    val packet = DatagramPacket(buffer, buffer.size)
                    socket.receive(packet)
                    // Packets holding no more than a header carry no audio and are skipped.
                    if (packet.length <= 12) continue
                    // Every byte after the fixed 12-byte header is one sample, e.g. a 172-byte
                    // packet yields 160 samples.
                    val pcm = ShortArray(packet.length - 12) { ulawToLinear(buffer[12 + it]) }
                    track.write(pcm, 0, pcm.size)
                }
            } catch (e: Exception) {
                if (running) Log.e(TAG, "rtp receive: ${e.message}")
            } finally {
                track.release()
            }
        }

        private fun putInt(target: ByteArray, offset: Int, value: Int, bytes: Int) {
            // Writes big-endian, e.g. value 0x1234 with two bytes stores 0x12 then 0x34.
            for (i in 0 until bytes) target[offset + i] = (value shr (8 * (bytes - 1 - i))).toByte()
        }
    }

    /** G.711 µ-law encoding of one 16-bit sample. */
    private fun linearToUlaw(sample: Int): Byte {
        var s = sample
        val sign = if (s < 0) 0x80 else 0
        if (s < 0) s = -s
        // Clipping to 32635 before adding the bias of 0x84 (132) keeps s at or below 0x7FFF, so
        // the exponent search stays within bits 14 to 7.
        s = minOf(s, 32635) + 0x84
        var exponent = 7
        var mask = 0x4000
        // The exponent is the position of the highest set bit; e.g. -1000 gives s = 1132, whose
        // top bit 0x400 yields exponent 3.
        while (exponent > 0 && s and mask == 0) {
            exponent--
            mask = mask shr 1
        }
        // The four bits below the leading one form the mantissa; for 1132 that is (1132 shr 6) and
        // 0x0F = 1.
        val mantissa = (s shr (exponent + 3)) and 0x0F
        // Sign, exponent and mantissa are complemented, so -1000 becomes 0xB1 inverted, i.e. 0x4E,
        // and a silent sample of 0 becomes 0xFF.
        return (sign or (exponent shl 4) or mantissa).inv().toByte()
    }

    /** G.711 µ-law decoding of one byte. */
    private fun ulawToLinear(value: Byte): Short {
        // Undoing the complement: 0x4E gives u = 0xB1, i.e. sign set, exponent 3 and mantissa 1.
        val u = value.toInt().inv() and 0xFF
        val exponent = (u shr 4) and 0x07
        // For that byte the magnitude is ((1 shl 3) + 132) shl 3, minus 132, which is 988, so the
        // result is -988; 0xFF decodes back to 0.
        val magnitude = ((((u and 0x0F) shl 3) + 0x84) shl exponent) - 0x84
        return (if (u and 0x80 != 0) -magnitude else magnitude).toShort()
    }
}
