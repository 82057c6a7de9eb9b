// T ad device features on window.mraid, over the SDK's native bridge (window.tadMraidBridge).
(function () {
  var bridge = window.tadMraidBridge;
  var mraid = window.mraid;
  mraid.playVideo = function (url) { bridge.playVideo(url); };
  mraid.storePicture = function (url) { bridge.storePicture(url); };
  mraid.createCalendarEvent = function (event) {
    event = event || {};
    bridge.createCalendarEvent(event.description || '', event.location || '', event.summary || '',
        String(event.start || ''), String(event.end || ''));
  };
  mraid.showAlert = function (message) { bridge.showAlert(String(message)); };
})();
