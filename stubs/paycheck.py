#!/usr/bin/env python3
# Stand-in for the pay-check (billing) server, which can't be had here: it answers every GET,
# whatever its host and path, with {"status":"unpaid"}, and logs each request it sees.
# Usage: python3 stubs/paycheck.py [port]   (default 8089, on 127.0.0.1)
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class PayCheck(BaseHTTPRequestHandler):
    def do_GET(self):
        self.send_response(200)
        self.end_headers()
        self.wfile.write(b'{"status":"unpaid"}')


HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8089), PayCheck).serve_forever()
