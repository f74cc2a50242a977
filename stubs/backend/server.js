// Stand-in for the app's Parse backend: starts parse-server on PostgreSQL with files kept on disk (run by backend.sh).
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const port = Number(process.env.PARSE_PORT || 1337);
const serverURL = `http://localhost:${port}/parse`;

ParseServer.startApp({
  appId: 'skins',
  clientKey: 'skins-client',
  masterKey: process.env.PARSE_MASTER_KEY || 'skins-master',
  maintenanceKey: process.env.PARSE_MAINTENANCE_KEY || 'skins-maintenance',
  databaseURI: process.env.DATABASE_URI,
  // FSFilesAdapter keeps files under ./files of the working directory (backend.sh runs this in .data).
  filesAdapter: new FSFilesAdapter(),
  fileUpload: { enableForPublic: false, enableForAnonymousUser: false },
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  serverURL,
  publicServerURL: serverURL,
  mountPath: '/parse',
  host: '127.0.0.1',
  port,
  allowCustomObjectId: true,
  // Keep the seed's file names as given, so file URLs are the same after every start.
  preserveFileName: true,
  logLevel: 'warn',
}).then(() => console.log(`parse-server listening on ${serverURL}`), (err) => {
  console.error(err);
  process.exit(1);
});
