// Stand-in server for the hosts that the tour app and the push SDK call (none can be reached
// here). HTTPS on 127.0.0.1 for every name in ../hosts, chosen by the Host header:
//   www.tour.example        the app API under /-/app-api/v1/en/..., answered from <data>/api/
//   updates.example         /static/app/config.json and the zip its location names, made from <data>/updates/www/
//   api.sdkvendor.example   the push SDK's /v1/... calls, each one recorded; /v1/event answers a new id;
//                           payloads from <data>/sdk/; GET /__recorded lists what was sent, DELETE clears it
//   edge.api.brightcove.com the player SDK's playback API, from <data>/playback/<videoId>.json
//   media.tour.example      image, PDF and video files from <data>/media/
//   parse.example           passed on to the real parse-server that this program starts on PostgreSQL
// On any host, POST /__next?path=P&status=S with a body makes the next request whose path starts
// with P answer S with that body, once (a test's way to give a failure or other data).
// Usage: node server.js [dataFolder]   (default: the sample folder ../data)
'use strict';
const fs = require('fs');
const path = require('path');
const http = require('http');
const https = require('https');

const DATA = path.resolve(process.argv[2] || path.join(__dirname, '..', 'data'));
const PORT = Number(process.env.STUB_PORT || 443);
const PARSE_PORT = Number(process.env.PARSE_PORT || 1337);
const DATABASE_URI = process.env.DATABASE_URI || 'postgres://parse:parse@127.0.0.1:5432/parse';
const TYPES = { '.json': 'application/json', '.html': 'text/html', '.png': 'image/png', '.jpg': 'image/jpeg',
  '.pdf': 'application/pdf', '.mp4': 'video/mp4', '.zip': 'application/zip' };

const recorded = [];
const overrides = [];
let nextEventId = 1;

function send(res, status, body, type) {
  res.writeHead(status, { 'Content-Type': type || 'application/json', 'Content-Length': Buffer.byteLength(body) });
  res.end(body);
}

function sendFile(res, file) {
  if (!file.startsWith(DATA + path.sep) || !fs.existsSync(file) || !fs.statSync(file).isFile()) {
    return send(res, 404, JSON.stringify({ error: 'not found' }));
  }
  send(res, 200, fs.readFileSync(file), TYPES[path.extname(file)] || 'application/octet-stream');
}

// App API: /-/app-api/v1/en/<rest> is <data>/api/<rest>.json; with ?page=N and a folder
// <data>/api/<rest>/ it is that folder's N.json, and a page past the end has an empty result.
function appApi(res, pathname, query) {
  const rest = pathname.replace(/^\/-\/app-api\/v1\/en\//, '');
  const folder = path.join(DATA, 'api', rest);
  if (query.has('page') && fs.existsSync(folder) && fs.statSync(folder).isDirectory()) {
    const page = path.join(folder, Number(query.get('page')) + '.json');
    return fs.existsSync(page) ? sendFile(res, page) : send(res, 200, JSON.stringify({ result: [] }));
  }
  sendFile(res, folder + '.json');
}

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

// A stored (uncompressed) zip of a folder, named from its own name down, with directory entries.
function zipFolder(folder) {
  const entries = [];
  (function walk(dir, prefix) {
    entries.push({ name: prefix + '/', data: Buffer.alloc(0) });
    for (const name of fs.readdirSync(dir).sort()) {
      const full = path.join(dir, name);
      if (fs.statSync(full).isDirectory()) walk(full, prefix + '/' + name);
      else entries.push({ name: prefix + '/' + name, data: fs.readFileSync(full) });
    }
  })(folder, path.basename(folder));
  const locals = [];
  const centrals = [];
  let offset = 0;
  for (const e of entries) {
    const name = Buffer.from(e.name);
    const crc = crc32(e.data);
    const local = Buffer.alloc(30);
    local.writeUInt32LE(0x04034b50, 0); local.writeUInt16LE(10, 4); local.writeUInt32LE(crc, 14);
    local.writeUInt32LE(e.data.length, 18); local.writeUInt32LE(e.data.length, 22); local.writeUInt16LE(name.length, 26);
    const central = Buffer.alloc(46);
    central.writeUInt32LE(0x02014b50, 0); central.writeUInt16LE(20, 4); central.writeUInt16LE(10, 6);
    central.writeUInt32LE(crc, 16); central.writeUInt32LE(e.data.length, 20); central.writeUInt32LE(e.data.length, 24);
    central.writeUInt16LE(name.length, 28); central.writeUInt32LE(e.name.endsWith('/') ? 0x10 : 0, 38);
    central.writeUInt32LE(offset, 42);
    locals.push(local, name, e.data);
    centrals.push(central, name);
    offset += 30 + name.length + e.data.length;
  }
  const centralSize = centrals.reduce((n, b) => n + b.length, 0);
  const end = Buffer.alloc(22);
  end.writeUInt32LE(0x06054b50, 0); end.writeUInt16LE(entries.length, 8); end.writeUInt16LE(entries.length, 10);
  end.writeUInt32LE(centralSize, 12); end.writeUInt32LE(offset, 16);
  return Buffer.concat([...locals, ...centrals, end]);
}

function updates(res, pathname) {
  if (pathname === '/static/app/config.json') return sendFile(res, path.join(DATA, 'updates', 'config.json'));
  if (pathname === '/static/app/www.zip') {
    const zip = zipFolder(path.join(DATA, 'updates', 'www'));
    res.writeHead(200, { 'Content-Type': 'application/zip', 'Content-Length': zip.length });
    return res.end(zip);
  }
  send(res, 404, JSON.stringify({ error: 'not found' }));
}

function sdkApi(req, res, pathname, body) {
  if (pathname === '/__recorded') {
    if (req.method === 'DELETE') recorded.length = 0;
    return send(res, 200, JSON.stringify(recorded));
  }
  if (pathname.startsWith('/v1/payloads/')) return sendFile(res, path.join(DATA, 'sdk', pathname.slice('/v1/payloads/'.length)));
  let json = null;
  try { json = body.length ? JSON.parse(body) : null; } catch (e) { json = body.toString(); }
  recorded.push({ method: req.method, path: pathname, query: req.url.split('?')[1] || '',
    apiKey: req.headers['x-api-key'] || null, apiSecret: req.headers['x-api-secret'] || null, body: json });
  if (pathname === '/v1/event') {
    const id = 'event-' + nextEventId++;
    return send(res, 200, JSON.stringify({ id, eventType: json && json.eventType, deviceId: json && json.deviceId,
      notificationLogs: [], createdAt: Date.now() }));
  }
  send(res, 200, JSON.stringify({ ok: true }));
}

function toParse(req, res, body) {
  const upstream = http.request({ host: '127.0.0.1', port: PARSE_PORT, method: req.method, path: req.url,
    headers: Object.assign({}, req.headers, { host: '127.0.0.1:' + PARSE_PORT }) }, (up) => {
    res.writeHead(up.statusCode, up.headers);
    up.pipe(res);
  });
  upstream.on('error', (e) => send(res, 502, JSON.stringify({ error: e.message })));
  upstream.end(body);
}

function handle(req, res, body) {
  const url = new URL(req.url, 'https://' + req.headers.host);
  const host = (req.headers.host || '').split(':')[0];
  console.log(new Date().toISOString(), req.method, host + req.url);
  if (url.pathname === '/__next' && req.method === 'POST') {
    overrides.push({ host, prefix: url.searchParams.get('path'), status: Number(url.searchParams.get('status')), body });
    return send(res, 200, JSON.stringify({ ok: true }));
  }
  const override = overrides.findIndex((o) => o.host === host && url.pathname.startsWith(o.prefix));
  if (override >= 0) {
    const o = overrides.splice(override, 1)[0];
    return send(res, o.status, o.body);
  }
  switch (host) {
    case 'www.tour.example': return appApi(res, url.pathname, url.searchParams);
    case 'updates.example': return updates(res, url.pathname);
    case 'api.sdkvendor.example': return sdkApi(req, res, url.pathname, body);
    case 'edge.api.brightcove.com': {
      const m = url.pathname.match(/^\/playback\/v1\/accounts\/[^/]+\/videos\/([^/]+)$/);
      if (!m || !/pk=/.test(req.headers.accept || '')) return send(res, 401, JSON.stringify({ error: 'policy key needed' }));
      return sendFile(res, path.join(DATA, 'playback', m[1] + '.json'));
    }
    case 'media.tour.example': return sendFile(res, path.join(DATA, 'media', decodeURIComponent(url.pathname)));
    case 'parse.example': return toParse(req, res, body);
    default: return send(res, 404, JSON.stringify({ error: 'unknown host ' + host }));
  }
}

// parse-server's listen errors do not reach startApp's caller: wait for its health check instead.
async function parseAnswers() {
  for (let i = 0; i < 60; i++) {
    const ok = await new Promise((resolve) => http.get({ host: '127.0.0.1', port: PARSE_PORT, path: '/1/health' },
      (r) => { r.resume(); resolve(r.statusCode === 200); }).on('error', () => resolve(false)));
    if (ok) return;
    await new Promise((resolve) => setTimeout(resolve, 500));
  }
  throw new Error('parse-server does not answer on port ' + PARSE_PORT);
}

async function main() {
  // parse-server makes its file logger as it loads, so the folder is set before that.
  process.env.PARSE_SERVER_LOGS_FOLDER = path.join(__dirname, '..', '..', 'target', 'parse-logs');
  const { ParseServer } = require('parse-server');
  await ParseServer.startApp({
    appId: 'YOUR_PARSE_APPLICATION_ID', clientKey: 'YOUR_PARSE_CLIENT_KEY', masterKey: 'stand-in-master-key',
    databaseURI: DATABASE_URI, serverURL: 'http://127.0.0.1:' + PARSE_PORT + '/1', mountPath: '/1', port: PARSE_PORT, host: '127.0.0.1',
    silent: true,
  });
  await parseAnswers();
  // parse-server's own SIGTERM handler waits for open connections; a stop request ends this program.
  process.on('SIGTERM', () => process.exit(0));
  const pfx = fs.readFileSync(path.join(__dirname, 'server.p12'));
  https.createServer({ pfx, passphrase: 'changeit' }, (req, res) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => handle(req, res, Buffer.concat(chunks)));
  }).listen(PORT, '127.0.0.1', () => console.log('stand-in server on 127.0.0.1:' + PORT + ', data ' + DATA));
}

main().catch((e) => { console.error(e); process.exit(1); });
