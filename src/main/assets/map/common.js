/* Map page script of the bundle: draws the network and answers the app (Melvovio.Map.*). */
var Melvovio = window.Melvovio || {};
Melvovio.MapData = {"width":640,"height":560,"stations":[{"code":"NOR","name":"Northgate","x":320,"y":60},{"code":"MKT","name":"Market Square","x":320,"y":170},{"code":"CEN","name":"Central","x":320,"y":280},{"code":"RIV","name":"Riverside","x":320,"y":390},{"code":"SOU","name":"Southfield","x":320,"y":500},{"code":"WPK","name":"Westpark","x":80,"y":280},{"code":"MUS","name":"Museum","x":200,"y":280},{"code":"HAR","name":"Harbour","x":440,"y":280},{"code":"EST","name":"Eastend","x":560,"y":280},{"code":"HIL","name":"Hillside","x":200,"y":60},{"code":"UNI","name":"University","x":440,"y":170}],"lines":[{"service":"L1","colour":"#D32F2F","stations":["NOR","MKT","CEN","RIV","SOU"]},{"service":"L2","colour":"#1565C0","stations":["WPK","MUS","CEN","HAR","EST"]},{"service":"L3","colour":"#2E7D32","stations":["HIL","MKT","UNI","HAR"]}]};
Melvovio.Map = (function () {
  var NS = 'http://www.w3.org/2000/svg';
  var data = Melvovio.MapData, config = {}, scale = 1, insets = {left: 0, top: 0, right: 0, bottom: 0};
  var svg, routeLayer, markerLayer, byCode = {}, markers = {}, debug = false;

  function post(event, payload) {
    var message = JSON.stringify({event: event, data: payload || {}});
    if (window.MelvovioBridge) { window.MelvovioBridge.jsonHandler(message); } else if (debug) { console.log(message); }
  }
  function el(name, attrs, parent) {
    var node = document.createElementNS(NS, name);
    for (var key in attrs) { node.setAttribute(key, attrs[key]); }
    (parent || svg).appendChild(node);
    return node;
  }
  function point(code) {
    var s = byCode[code];
    return s ? {x: Math.round(s.x * scale), y: Math.round(s.y * scale)} : null;
  }
  function bounds(codes) {
    var b = null;
    codes.forEach(function (code) {
      var p = point(code);
      if (!p) { return; }
      if (!b) { b = {left: p.x, top: p.y, right: p.x, bottom: p.y}; return; }
      b.left = Math.min(b.left, p.x); b.top = Math.min(b.top, p.y);
      b.right = Math.max(b.right, p.x); b.bottom = Math.max(b.bottom, p.y);
    });
    return b || {left: 0, top: 0, right: 0, bottom: 0};
  }
  function alignment(p) {
    return p.x < data.width * scale / 2 ? 'right' : 'left';
  }
  function centreOn(x, y) {
    var w = window.innerWidth - insets.left - insets.right, h = window.innerHeight - insets.top - insets.bottom;
    window.scrollTo(Math.max(0, x - insets.left - w / 2), Math.max(0, y - insets.top - h / 2));
  }
  function resize() {
    svg.setAttribute('width', data.width * scale);
    svg.setAttribute('height', data.height * scale);
    svg.setAttribute('viewBox', '0 0 ' + data.width + ' ' + data.height);
  }
  function draw() {
    while (svg.firstChild) { svg.removeChild(svg.firstChild); }
    data.lines.forEach(function (line) {
      var pts = line.stations.map(function (c) { return byCode[c].x + ',' + byCode[c].y; }).join(' ');
      el('polyline', {points: pts, fill: 'none', stroke: line.colour, 'stroke-width': 10, 'stroke-linecap': 'round', 'data-service': line.service});
    });
    routeLayer = el('g', {id: 'route'});
    data.stations.forEach(function (s) {
      var dot = el('circle', {cx: s.x, cy: s.y, r: 11, fill: '#FFFFFF', stroke: '#212121', 'stroke-width': 3, 'data-code': s.code});
      dot.addEventListener('click', function () {
        var p = point(s.code);
        post('station:tap', {code: s.code, coords: p, alignment: alignment(p)});
      });
      var label = el('text', {x: s.x + 16, y: s.y - 14, 'class': 'station-name'});
      label.textContent = s.name;
    });
    markerLayer = el('g', {id: 'markers', 'class': 'marker'});
  }
  function setMarker(key, marker) {
    if (markers[key]) { markerLayer.removeChild(markers[key]); delete markers[key]; }
    if (!marker) { return; }
    var g = el('g', {}, markerLayer);
    var x = marker.x / scale, y = marker.y / scale;
    if (marker.icon) {
      el('image', {href: marker.icon, x: x - 14, y: y - 14, width: 28, height: 28}, g);
    } else {
      el('circle', {cx: x, cy: y, r: 14, fill: 'none', stroke: key === 'from' ? '#2E7D32' : '#C62828', 'stroke-width': 5}, g);
    }
    markers[key] = g;
  }

  return {
    init: function (configText) {
      try { config = JSON.parse(configText || '{}'); } catch (e) { config = {}; }
      svg = document.getElementById('map');
      data.stations.forEach(function (s) { byCode[s.code] = s; });
      resize();
      draw();
      post('initialised', {width: data.width, height: data.height, bounds: bounds(data.stations.map(function (s) { return s.code; }))});
    },
    locateStation: function (code) {
      var p = point(code);
      if (!p) { return; }
      centreOn(p.x, p.y);
      post('station:locate', {code: code, coords: p, alignment: alignment(p)});
    },
    showRoute: function (route) {
      while (routeLayer.firstChild) { routeLayer.removeChild(routeLayer.firstChild); }
      var all = [];
      (route.legs || []).forEach(function (leg) {
        var line = data.lines.filter(function (l) { return l.service === leg.service; })[0];
        var pts = leg.clusters.filter(function (c) { return byCode[c]; }).map(function (c) { all.push(c); return byCode[c].x + ',' + byCode[c].y; });
        el('polyline', {points: pts.join(' '), fill: 'none', stroke: line ? line.colour : '#757575', 'stroke-width': 18,
          'stroke-opacity': 0.6, 'stroke-linecap': 'round', 'stroke-dasharray': line ? '' : '4 8'}, routeLayer);
      });
      post('map:showRoute', {bounds: bounds(all), clusters: all});
    },
    clearAllOverlays: function () {
      while (routeLayer.firstChild) { routeLayer.removeChild(routeLayer.firstChild); }
      Object.keys(markers).forEach(function (key) { setMarker(key, null); });
      post('map:clear', {});
    },
    clearInterchangeMarkers: function () {
      Object.keys(markers).forEach(function (key) { if (key.indexOf('interchange') === 0) { setMarker(key, null); } });
    },
    addFromMarker: function (marker) { setMarker('from', marker); },
    addToMarker: function (marker) { setMarker('to', marker); },
    addInterchangeMarker: function (marker) { setMarker('interchange' + marker.x + '_' + marker.y, marker); },
    getNearestStation: function () {
      var cx = window.scrollX + window.innerWidth / 2, cy = window.scrollY + window.innerHeight / 2, best = null, bestD = Infinity;
      data.stations.forEach(function (s) {
        var p = point(s.code), d = (p.x - cx) * (p.x - cx) + (p.y - cy) * (p.y - cy);
        if (d < bestD) { bestD = d; best = s.code; }
      });
      if (best) { post('station:nearest', {code: best}); }
    },
    centreMap: function () { centreOn(data.width * scale / 2, data.height * scale / 2); },
    panToPoint: function (x, y) { centreOn(x, y); },
    scaleToAnimated: function (newScale, x, y) {
      var ratio = newScale / scale;
      scale = newScale;
      resize();
      centreOn(x * ratio, y * ratio);
    },
    panAlongClusters: function (codes, panScale) {
      var b = bounds(codes);
      centreOn((b.left + b.right) / 2, (b.top + b.bottom) / 2);
    },
    setInsets: function (left, top, right, bottom) { insets = {left: left, top: top, right: right, bottom: bottom}; },
    stopAnyAnimations: function () {},
    enableShowBackground: function (show) { document.body.style.background = show ? '#FAFAFA' : 'transparent'; },
    toggleDebug: function (enabled) { debug = enabled; }
  };
})();
window.Melvovio = Melvovio;
