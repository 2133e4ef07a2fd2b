#!/usr/bin/env python3
# Builds the game's binary resources under src/main/resources/:
#   lang/lang.dat              texts of lang.txt (DataOutputStream layout, see write_lang)
#   img/egf_stencil_soft.dat   glyph table of the bitmap font
#   img/17.png                 font strip (blank white placeholder)
#   img/2,3,5,6,10-13,15,20-24,30,31.png   one-colour placeholder images
#   snd/hit,throw,loser,winner.wav          0.2 s of silence
# Run from the project root: python3 src/main/lang/make_resources.py
import os, struct, wave, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
RES = os.path.join(HERE, '..', 'resources')
LANGS = ['Deutsch', 'English', 'Espagnol', 'Francaise', 'Italiano', 'Turkish']


def out(path, data):
    path = os.path.join(RES, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def read_lang(path):
    """Returns [(language, [(key, text), ...]), ...] in file order."""
    blocks = []
    with open(path, encoding='utf-8') as f:
        for line in f:
            line = line.rstrip('\r\n')
            if not line.strip() or line.startswith('#'):
                continue
            if line.startswith('['):
                blocks.append((line.strip()[1:-1], []))
                continue
            key, text = line.split('=', 1)
            if len(text) >= 2 and text[0] == text[-1] == '"':
                text = text[1:-1]
            text = text.replace('\\\\', '\0').replace('\\n', '\n').replace('\0', '\\')
            blocks[-1][1].append((key.strip(), text))
    return blocks


def utf(s):
    """Java DataOutput.writeUTF: modified UTF-8 with a 2-byte length."""
    b = bytearray()
    for c in map(ord, s):
        if 0 < c < 0x80:
            b.append(c)
        elif c < 0x800:
            b += bytes([0xC0 | c >> 6, 0x80 | c & 0x3F])
        else:
            b += bytes([0xE0 | c >> 12, 0x80 | c >> 6 & 0x3F, 0x80 | c & 0x3F])
    return struct.pack('>H', len(b)) + b


def write_lang(blocks):
    # short key count, byte language count, per language: UTF name + short
    # absolute offset of its block; then the blocks: count x (UTF key, UTF text)
    assert [n for n, _ in blocks] == LANGS, 'languages/order differ'
    keys = [k for k, _ in blocks[0][1]]
    assert len(set(keys)) == len(keys), 'duplicate key'
    for name, entries in blocks:
        assert [k for k, _ in entries] == keys, name + ': key set/order differs'
        for k, t in entries:
            t.encode('latin-1')  # Latin-1 only (the font has no other glyphs)
    bodies = [b''.join(utf(k) + utf(t) for k, t in e) for _, e in blocks]
    head_len = 3 + sum(len(utf(n)) + 2 for n in LANGS)
    head, pos = struct.pack('>hb', len(keys), len(blocks)), head_len
    for name, body in zip(LANGS, bodies):
        head += utf(name) + struct.pack('>h', pos)  # signed short: must stay < 32768
        pos += len(body)
    out('lang/lang.dat', head + b''.join(bodies))


def glyph_width(c):
    if c == ' ':
        return 3
    if c in "il.,:;!'|":
        return 2
    return 7 if c in 'mwMW' else 5


def write_font(blocks):
    chars = set(" .,:;!?-'()/+%&$@_\"=#*<>|")
    chars |= {chr(c) for c in range(0x30, 0x3A)} | {chr(c) for c in range(0x41, 0x5B)}
    chars |= {chr(c) for c in range(0x61, 0x7B)}
    chars |= {c for _, e in blocks for _, t in e for c in t if c != '\n'}
    table, x = bytearray([12]), 0  # line height
    for c in sorted(chars):
        w = glyph_width(c)
        table += bytes([ord(c) & 255, ord(c) >> 8, x & 255, x >> 8, w, 0])
        x += w
    out('img/egf_stencil_soft.dat', bytes(table))
    out('img/17.png', png(x, 12, (255, 255, 255)))


def png(w, h, rgb):
    """Plain one-colour opaque RGB PNG."""
    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + \
            struct.pack('>I', zlib.crc32(tag + data) & 0xFFFFFFFF)
    raw = (b'\0' + bytes(rgb) * w) * h  # filter byte 0 per row
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


IMAGES = {  # name: (width, height, colour)
    2: (176, 208, (0x10, 0x30, 0x60)), 3: (176, 208, (0x20, 0x60, 0x30)),
    5: (24, 24, (255, 0, 0)), 6: (288, 69, (255, 255, 0)),
    10: (20, 20, (0x80,) * 3), 11: (20, 20, (0x80,) * 3), 12: (20, 20, (0x80,) * 3),
    13: (20, 20, (0x80,) * 3), 15: (20, 20, (0x80,) * 3),
    20: (1323, 25, (0xC0,) * 3), 21: (16, 16, (255, 255, 255)),
    22: (16, 16, (255, 0x80, 0)), 23: (16, 16, (255, 0x80, 0)), 24: (16, 16, (255, 0x80, 0)),
    30: (14, 14, (0, 0xA0, 0)), 31: (14, 14, (0x80,) * 3),
}


def write_sounds():
    os.makedirs(os.path.join(RES, 'snd'), exist_ok=True)
    for name in ('hit', 'throw', 'loser', 'winner'):
        with wave.open(os.path.join(RES, 'snd', name + '.wav'), 'wb') as w:
            w.setnchannels(1)
            w.setsampwidth(1)
            w.setframerate(8000)
            w.writeframes(b'\x80' * 1600)  # 0.2 s of silence


if __name__ == '__main__':
    blocks = read_lang(os.path.join(HERE, 'lang.txt'))
    write_lang(blocks)
    write_font(blocks)
    for n, (w, h, rgb) in IMAGES.items():
        out('img/%d.png' % n, png(w, h, rgb))
    write_sounds()
