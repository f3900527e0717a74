#!/usr/bin/env python3
"""Stand-in for the event API server, which can't be had: a small working replacement serving the
app's URLs (Util.Constant_Api) from events.json. Python 3 standard library only.
Start it with `python3 stubs/server.py`; it listens on localhost:8189."""
import json
import math
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "events.json")) as f:
    DATA = json.load(f)
EVENTS = [dict(zip(DATA["event_fields"], row)) for row in DATA["events"]]
NEARBY_KM = 30


def distance_km(lat1, lon1, lat2, lon2):
    p1, p2, dp, dl = map(math.radians, (lat1, lat2, lat2 - lat1, lon2 - lon1))
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 6371 * 2 * math.asin(math.sqrt(a))


def nearby(lat, lon):
    try:
        lat, lon = float(lat), float(lon)
    except (TypeError, ValueError):
        return []
    near = [(distance_km(lat, lon, float(e["event_map_latitude"]), float(e["event_map_longitude"])), e) for e in EVENTS]
    return [e for d, e in sorted(near, key=lambda p: p[0]) if d <= NEARBY_KM]


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        self.do_GET(self.rfile.read(int(self.headers["Content-Length"])).decode())

    def do_GET(self, body=""):
        path, _, query = self.path.partition("?")
        q = {k: v[0] for k, v in parse_qs(query + "&" + body).items()}
        image = "http://%s/image.png" % self.headers["Host"]
        shown = lambda events: [dict(e, event_logo=image, event_logo_thumb=image, event_banner=image,
                                     event_banner_thumb=image) for e in events]
        if path == "/image.png":
            with open(os.path.join(HERE, "image.png"), "rb") as f:
                return self.send(f.read(), "image/png")
        elif path == "/category":
            answer = shown(e for e in EVENTS if e["cat_id"] == q.get("id"))
        elif path == "/user_events":
            answer = shown(e for e in EVENTS if e["user_id"] == q.get("id"))
        elif path == "/event":
            answer = shown(e for e in EVENTS if e["id"] == q.get("id"))
            for e in EVENTS:
                e["views"] += e["id"] == q.get("id")
        elif path == "/home":
            answer = {"trending_events": shown(sorted(EVENTS, key=lambda e: -e["views"])[:5]),
                      "nearby_events": shown(nearby(q.get("user_lat"), q.get("user_long")))}
        elif path == "/profile":
            answer = [dict(id=u["id"], name=u["name"], email=u["email"], user_image=image)
                      for u in DATA["users"] if u["id"] == q.get("id")]
        elif path == "/login":
            users = [u for u in DATA["users"] if (u["email"], u["password"]) == (q.get("email"), q.get("password"))]
            answer = [{"success": "1", "user_id": u["id"], "name": u["name"], "user_image": image} for u in users] \
                or [{"success": "0", "msg": "Wrong email or password"}]
        else:
            return self.send(b"not found", "text/plain", 404)
        self.send(json.dumps({"EVENT_APP": answer}).encode(), "application/json")

    def send(self, body, content_type, status=200):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("localhost", 8189), Handler).serve_forever()
