// Stand-in for the app's Parse backend: cloud functions "like" and "download", each adds one to a skin's count and returns it.
function counter(name, field) {
  Parse.Cloud.define(name, async (request) => {
    const skin = await new Parse.Query('Skins').get(request.params.skinId, { useMasterKey: true });
    skin.increment(field);
    await skin.save(null, { useMasterKey: true });
    return skin.get(field);
  });
}

counter('like', 'likes');
counter('download', 'downloads');
