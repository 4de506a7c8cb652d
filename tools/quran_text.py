#!/usr/bin/env python3
"""Fills the reader's database with the whole Quran text and its English translation.

From npm's quran-json (`npm pack quran-json@3.1.2`, then unpack it):
    python3 tools/quran_text.py package/dist/quran_en.json
Sets quran.text and quran.translation of all 6236 verses, and writes tafsir book 1
(the translation of the meanings) in the same form. Other books and e3rab stay.
"""
import json, sqlite3, sys

DB = "src/main/assets/databases/quran_reading.db"

suras = json.load(open(sys.argv[1], encoding="utf-8"))
rows = [(s["id"], v["id"], v["text"], v["translation"]) for s in suras for v in s["verses"]]
db = sqlite3.connect(DB)
db.executemany("UPDATE quran SET text = ?, translation = ? WHERE sura_num = ? AND aya_num = ?",
               [(t, tr, s, a) for s, a, t, tr in rows])
db.execute("DELETE FROM tafsir WHERE book = 1")
db.executemany("INSERT INTO tafsir (book, sura, aya, text) VALUES (1, ?, ?, ?)",
               [(s, a, tr) for s, a, t, tr in rows])
db.commit()
db.execute("VACUUM")
db.close()
