// Stand-in for the app's Parse backend: resets and seeds Categories and Skins through the REST API (run by backend.sh start).
//
// Fields, as the app reads and queries them (src/main/java/...):
//   Categories: name (String), version (Number), img (File) are read by CategoriesViewModel and
//     QueryCallback; "order" (Number) is the sort key (query.orderByDescending("order")).
//     SkinsFragment and SkinsViewModelFactory treat objectId "q9D2XJbZkJ" specially (the only
//     category with a language spinner/filter), so it is created with that exact objectId.
//   Skins: title, description (String), likes, downloads (Number), skin, preview (File), is128
//     (Boolean) are read into Skin objects; the queries use
//     - "category": Pointer<Categories> (whereEqualTo("category", createWithoutData("Categories", id)))
//     - "Language": Array of language codes, capital L (SkinsDataSource: whereContainsAll("Language",
//       [lang]) inside q9D2XJbZkJ; SkinsFragment passes "en", "uk", "ru", "pt", or "all" = no filter)
//     - "hashtags": Array of lowercase words (SkinsViewModel search: whereContainsAll("hashtags", words))
//     - "createdAt" and "likes": orderByDescending sorts; createdAt is set to fixed dates through the
//       maintenance key, so "newest" and "most liked" give different, repeatable orders.
// Every object has a fixed objectId and every file a fixed name, so each run gives the same state.

const SERVER = process.env.PARSE_SERVER_URL || 'http://localhost:1337/parse';
const MASTER_KEY = process.env.PARSE_MASTER_KEY || 'skins-master';
const MAINTENANCE_KEY = process.env.PARSE_MAINTENANCE_KEY || 'skins-maintenance';
const zlib = require('zlib');

// ---- tiny PNG encoder: solid colour, 8-bit RGBA ----
const CRC_TABLE = Array.from({ length: 256 }, (_, n) => {
  let c = n;
  for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
  return c >>> 0;
});
function crc32(buf) {
  let c = 0xffffffff;
  for (const b of buf) c = CRC_TABLE[(c ^ b) & 0xff] ^ (c >>> 8);
  return (c ^ 0xffffffff) >>> 0;
}
function chunk(type, data) {
  const len = Buffer.alloc(4);
  len.writeUInt32BE(data.length);
  const body = Buffer.concat([Buffer.from(type, 'ascii'), data]);
  const crc = Buffer.alloc(4);
  crc.writeUInt32BE(crc32(body));
  return Buffer.concat([len, body, crc]);
}
function solidPng(width, height, [r, g, b]) {
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(width, 0);
  ihdr.writeUInt32BE(height, 4);
  ihdr[8] = 8; // bit depth
  ihdr[9] = 6; // colour type RGBA
  const row = Buffer.alloc(1 + width * 4); // filter byte 0, then pixels
  for (let x = 0; x < width; x++) row.set([r, g, b, 255], 1 + x * 4);
  const raw = Buffer.concat(Array(height).fill(row));
  return Buffer.concat([
    Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(raw)),
    chunk('IEND', Buffer.alloc(0)),
  ]);
}

// ---- data ----
const HEROES = 'q9D2XJbZkJ';
const CATEGORIES = [
  { objectId: HEROES, name: 'Heroes', version: 1, order: 30, color: [40, 90, 200] },
  { objectId: 'catAnimals', name: 'Animals', version: 1, order: 20, color: [60, 160, 60] },
  { objectId: 'catMobs001', name: 'Mobs', version: 2, order: 10, color: [150, 40, 40] },
];
// [objectId, category, title, Language, likes, downloads, createdAt (day), colour, hashtags]
const SKINS = [
  ['heroSkin01', HEROES, 'Red Knight', ['en'], 120, 340, '2024-01-05', [200, 30, 30], ['hero', 'knight', 'red']],
  ['heroSkin02', HEROES, 'Blue Mage', ['en', 'pt'], 75, 410, '2024-02-10', [30, 60, 210], ['hero', 'mage', 'blue']],
  ['heroSkin03', HEROES, 'Green Archer', ['ru', 'uk'], 310, 90, '2024-03-15', [40, 170, 60], ['hero', 'archer', 'green']],
  ['heroSkin04', HEROES, 'Gold Paladin', ['ru'], 45, 60, '2024-04-20', [220, 180, 30], ['hero', 'paladin', 'gold']],
  ['heroSkin05', HEROES, 'Purple Ninja', ['uk'], 260, 500, '2024-05-25', [130, 40, 170], ['hero', 'ninja', 'purple']],
  ['heroSkin06', HEROES, 'Orange Pirate', ['pt'], 15, 30, '2024-06-30', [240, 130, 20], ['hero', 'pirate', 'orange']],
  ['heroSkin07', HEROES, 'White Wizard', ['pt', 'en'], 190, 220, '2024-08-04', [235, 235, 235], ['hero', 'wizard', 'white']],
  ['heroSkin08', HEROES, 'Black Ranger', ['en', 'ru', 'uk', 'pt'], 5, 12, '2024-09-08', [25, 25, 25], ['hero', 'ranger', 'black']],
  ['animSkin01', 'catAnimals', 'Brown Bear', ['en'], 88, 150, '2024-01-20', [120, 70, 30], ['animal', 'bear', 'brown']],
  ['animSkin02', 'catAnimals', 'Grey Wolf', ['ru'], 140, 95, '2024-03-01', [128, 128, 128], ['animal', 'wolf', 'grey']],
  ['animSkin03', 'catAnimals', 'Yellow Cat', ['pt'], 33, 270, '2024-05-12', [250, 220, 60], ['animal', 'cat', 'yellow']],
  ['animSkin04', 'catAnimals', 'Pink Pig', ['uk', 'en'], 210, 40, '2024-07-18', [240, 150, 170], ['animal', 'pig', 'pink']],
  ['mobsSkin01', 'catMobs001', 'Green Creeper', ['en'], 400, 620, '2024-02-02', [70, 200, 70], ['mob', 'creeper', 'green']],
  ['mobsSkin02', 'catMobs001', 'Bone Skeleton', ['ru', 'uk'], 55, 80, '2024-04-04', [210, 210, 190], ['mob', 'skeleton', 'white']],
  ['mobsSkin03', 'catMobs001', 'Dark Enderman', ['pt'], 160, 300, '2024-06-06', [50, 20, 70], ['mob', 'enderman', 'black']],
  ['mobsSkin04', 'catMobs001', 'Slime Cube', ['en', 'ru'], 20, 25, '2024-08-08', [120, 230, 120], ['mob', 'slime', 'green']],
];

// ---- REST helpers ----
async function call(method, path, { body, type = 'application/json', maintenance = false, ok404 = false } = {}) {
  const headers = { 'X-Parse-Application-Id': 'skins', 'Content-Type': type };
  headers[maintenance ? 'X-Parse-Maintenance-Key' : 'X-Parse-Master-Key'] = maintenance ? MAINTENANCE_KEY : MASTER_KEY;
  const res = await fetch(SERVER + path, {
    method,
    headers,
    body: body === undefined ? undefined : Buffer.isBuffer(body) ? body : JSON.stringify(body),
  });
  const text = await res.text();
  if (!res.ok && !(ok404 && res.status === 404) && !(ok404 && res.status === 400)) {
    throw new Error(`${method} ${path}: ${res.status} ${text}`);
  }
  return text ? JSON.parse(text) : {};
}
async function uploadPng(name, png) {
  const r = await call('POST', `/files/${name}`, { body: png, type: 'image/png' });
  return { __type: 'File', name: r.name, url: r.url };
}
const pointer = (className, objectId) => ({ __type: 'Pointer', className, objectId });
const PUBLIC_READ = { '*': { read: true } };

async function main() {
  // Reset: remove every object of both classes (the files are overwritten under the same names).
  await call('DELETE', '/purge/Skins', { ok404: true });
  await call('DELETE', '/purge/Categories', { ok404: true });

  for (const c of CATEGORIES) {
    const img = await uploadPng(`category-${c.objectId}.png`, solidPng(128, 128, c.color));
    await call('POST', '/classes/Categories', {
      body: { objectId: c.objectId, name: c.name, version: c.version, order: c.order, img, ACL: PUBLIC_READ },
    });
  }
  for (const [objectId, category, title, Language, likes, downloads, day, color, hashtags] of SKINS) {
    const skin = await uploadPng(`${objectId}-skin.png`, solidPng(64, 64, color));
    const preview = await uploadPng(`${objectId}-preview.png`, solidPng(64, 128, color));
    // The maintenance key lets the create set createdAt (and updatedAt) to a fixed date.
    await call('POST', '/classes/Skins', {
      maintenance: true,
      body: {
        objectId, title, description: `A ${title.toLowerCase()} skin.`, likes, downloads, skin, preview,
        is128: false, category: pointer('Categories', category), Language, hashtags,
        createdAt: { __type: 'Date', iso: `${day}T12:00:00.000Z` }, ACL: PUBLIC_READ,
      },
    });
  }
  // Clients may only read both classes; the cloud functions and this seed use the master key.
  const readOnly = { find: { '*': true }, get: { '*': true }, count: { '*': true }, create: {}, update: {}, delete: {}, addField: {} };
  for (const className of ['Categories', 'Skins']) {
    await call('PUT', `/schemas/${className}`, { body: { classLevelPermissions: readOnly } });
  }
  console.log(`seeded ${CATEGORIES.length} Categories and ${SKINS.length} Skins`);
}

main().catch((err) => {
  console.error(err.message || err);
  process.exit(1);
});
