# Stand-in for the app's backend, for local runs and tests: writes the tiny placeholder files in files/ (run once; needs ffmpeg for the mp4).
import json, os, struct, subprocess, wave, zlib

out = os.path.join(os.path.dirname(os.path.abspath(__file__)), "files")
os.makedirs(out, exist_ok=True)

def png(path, size=96, bg=(232, 244, 242), fg=(42, 157, 143)):
    """A light square with a solid teal disc."""
    r = size * 0.35
    rows = b""
    for y in range(size):
        row = bytearray([0])
        for x in range(size):
            inside = (x - size / 2 + 0.5) ** 2 + (y - size / 2 + 0.5) ** 2 <= r * r
            row += bytes(fg if inside else bg)
        rows += bytes(row)
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
    data += chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b"")
    open(path, "wb").write(data)

def glb(path):
    """A single-coloured unit cube as binary glTF 2.0."""
    v = [(-.5, -.5, -.5), (.5, -.5, -.5), (.5, .5, -.5), (-.5, .5, -.5),
         (-.5, -.5, .5), (.5, -.5, .5), (.5, .5, .5), (-.5, .5, .5)]
    idx = [0, 2, 1, 0, 3, 2, 4, 5, 6, 4, 6, 7, 0, 1, 5, 0, 5, 4,
           3, 7, 6, 3, 6, 2, 0, 4, 7, 0, 7, 3, 1, 2, 6, 1, 6, 5]
    pos = b"".join(struct.pack("<3f", *p) for p in v)
    ind = struct.pack("<%dH" % len(idx), *idx)
    binary = pos + ind + b"\x00" * ((4 - (len(pos) + len(ind)) % 4) % 4)
    gltf = {
        "asset": {"version": "2.0", "generator": "ekima stub"},
        "scene": 0, "scenes": [{"nodes": [0]}], "nodes": [{"mesh": 0}],
        "meshes": [{"primitives": [{"attributes": {"POSITION": 0}, "indices": 1, "material": 0}]}],
        "materials": [{"pbrMetallicRoughness": {"baseColorFactor": [0.16, 0.62, 0.56, 1], "metallicFactor": 0}}],
        "buffers": [{"byteLength": len(binary)}],
        "bufferViews": [{"buffer": 0, "byteOffset": 0, "byteLength": len(pos), "target": 34962},
                        {"buffer": 0, "byteOffset": len(pos), "byteLength": len(ind), "target": 34963}],
        "accessors": [{"bufferView": 0, "componentType": 5126, "count": 8, "type": "VEC3", "min": [-.5] * 3, "max": [.5] * 3},
                      {"bufferView": 1, "componentType": 5123, "count": len(idx), "type": "SCALAR"}],
    }
    js = json.dumps(gltf, separators=(",", ":")).encode()
    js += b" " * ((4 - len(js) % 4) % 4)
    body = struct.pack("<I4s", len(js), b"JSON") + js + struct.pack("<I4s", len(binary), b"BIN\x00") + binary
    open(path, "wb").write(struct.pack("<4sII", b"glTF", 2, 12 + len(body)) + body)

def wav(path, seconds=0.5, rate=8000):
    with wave.open(path, "wb") as w:
        w.setnchannels(1); w.setsampwidth(1); w.setframerate(rate)
        w.writeframes(b"\x80" * int(seconds * rate))

png(os.path.join(out, "placeholder.png"))
glb(os.path.join(out, "placeholder.glb"))
wav(os.path.join(out, "placeholder.wav"))
open(os.path.join(out, "placeholder.html"), "w").write(
    "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
    "<title>Activity</title></head><body style=\"margin:0;display:flex;height:100vh;align-items:center;"
    "justify-content:center;background:#e8f4f2;font-family:sans-serif\"><div style=\"width:120px;height:120px;"
    "border-radius:50%;background:#2a9d8f\"></div></body></html>\n")
subprocess.run(["ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=0x2a9d8f:s=160x90:d=2:r=10",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-movflags", "+faststart",
                os.path.join(out, "placeholder.mp4")], check=True)
