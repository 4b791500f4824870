package p.haeg.adapter

/**
 * The server's answer to an ad's impression or sample report. Nothing in the reply is read; the
 * type only names what the request expects back.
 */
class ServerResponse
