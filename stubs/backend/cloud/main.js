// Stand-in for the app's Parse backend: cloud functions "like" and "download", each adds one to a skin's count and returns it.
function counter(name, field) {
  Parse.Cloud.define(name, async (request) => {
    const skinId = request.params.skinId;
    if (typeof skinId !== 'string' || skinId === '') {
      throw new Parse.Error(Parse.Error.INVALID_QUERY, 'skinId is required');
    }
    const skin = await new Parse.Query('Skins').get(skinId, { useMasterKey: true });
    skin.increment(field);
    await skin.save(null, { useMasterKey: true });
    return skin.get(field);
  });
}

counter('like', 'likes');
counter('download', 'downloads');
